package systems.altefen.org.angelapp.listsdb;

/**
 * One child in a spinner: its record id and the name shown.
 */
public class ChildListInfo extends SpinnerItem {

    public ChildListInfo(String id, String name) {
        super(id, name);
    }
}
