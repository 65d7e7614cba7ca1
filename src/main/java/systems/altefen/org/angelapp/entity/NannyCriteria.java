/*
 * Holds one criteria entry as an int key, a record id string and a name string, stored and
 * returned unchanged with no validation.
 */
package systems.altefen.org.angelapp.entity;

public class NannyCriteria {

    int _id;
    String _criteria_record_id;
    String _criteria_name;


    /**
     * Starts with _id 0 and both strings null.
     */
    public NannyCriteria() {}

    public NannyCriteria(int _id, String _criteria_record_id, String _criteria_name) {
        this._id = _id;
        this._criteria_record_id = _criteria_record_id;
        this._criteria_name = _criteria_name;
    }

    /**
     * Takes only the two strings, record id first, then name; _id stays 0 until set_id assigns it.
     */
    public NannyCriteria(String _criteria_record_id, String _criteria_name) {
        this._criteria_record_id = _criteria_record_id;
        this._criteria_name = _criteria_name;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String get_criteria_record_id() {
        return _criteria_record_id;
    }

    public void set_criteria_record_id(String _criteria_record_id) {
        this._criteria_record_id = _criteria_record_id;
    }

    public String get_criteria_name() {
        return _criteria_name;
    }

    public void set_criteria_name(String _criteria_name) {
        this._criteria_name = _criteria_name;
    }
}
