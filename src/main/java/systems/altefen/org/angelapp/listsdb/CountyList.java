package systems.altefen.org.angelapp.listsdb;

/**
 * One county in a spinner: its record id and the name shown.
 */
public class CountyList {

    private final String id;
    private final String name;

    public CountyList(String id, String name) {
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
