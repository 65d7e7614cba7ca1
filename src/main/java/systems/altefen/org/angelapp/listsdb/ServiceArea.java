package systems.altefen.org.angelapp.listsdb;

/**
 * A service area (id and name); toString gives the name shown in the spinner.
 */
public class ServiceArea {

    private final String id;
    private final String name;

    public ServiceArea(String id, String name) {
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
