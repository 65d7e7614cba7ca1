package systems.altefen.org.angelapp.listsdb;

/**
 * One blood group in a spinner: its record id and the name shown.
 */
public class BloodGroup extends SpinnerItem {

    public BloodGroup(String id, String name) {
        super(id, name);
    }
}
