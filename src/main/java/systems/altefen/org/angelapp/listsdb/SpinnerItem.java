package systems.altefen.org.angelapp.listsdb;

/**
 * One item in a spinner: its record id and the name shown. toString gives the name, which the
 * spinner's ArrayAdapter shows.
 */
public abstract class SpinnerItem {

    private final String id;
    private final String name;

    protected SpinnerItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
