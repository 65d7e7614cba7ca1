package systems.altefen.org.angelapp.listsdb;

/**
 * One nanny in a spinner: its record id and the name shown.
 */
public class NannyListInfo extends SpinnerItem {

    public NannyListInfo(String id, String name) {
        super(id, name);
    }
}
