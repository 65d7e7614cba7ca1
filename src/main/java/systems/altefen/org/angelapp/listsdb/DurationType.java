package systems.altefen.org.angelapp.listsdb;

/**
 * A booking duration (id and name). toString gives the name, which the spinner shows and the
 * search screen compares with "Live In".
 */
public class DurationType {

    private final String id;
    private final String name;

    public DurationType(String id, String name) {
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
