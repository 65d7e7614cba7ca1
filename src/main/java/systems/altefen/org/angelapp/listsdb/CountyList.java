package systems.altefen.org.angelapp.listsdb;

/**
 * One county in a spinner: its record id and the name shown.
 */
public class CountyList extends SpinnerItem {

    public CountyList(String id, String name) {
        super(id, name);
    }
}
