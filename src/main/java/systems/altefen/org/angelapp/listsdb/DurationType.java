package systems.altefen.org.angelapp.listsdb;

/**
 * A booking duration (id and name). toString gives the name, which the spinner shows and the
 * search screen compares with "Live In".
 */
public class DurationType extends SpinnerItem {

    public DurationType(String id, String name) {
        super(id, name);
    }
}
