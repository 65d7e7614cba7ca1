package systems.altefen.org.angelapp.listsdb;

/**
 * A service area (id and name); toString gives the name shown in the spinner.
 */
public class ServiceArea extends SpinnerItem {

    public ServiceArea(String id, String name) {
        super(id, name);
    }
}
