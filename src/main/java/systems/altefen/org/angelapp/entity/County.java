/*
 * Holds one county entry as an int key, a record id string and a name string, each stored and
 * returned exactly as given with no validation.
 */
package systems.altefen.org.angelapp.entity;

public class County {

    int _id;
    String _county_record_id;
    String _county_name;


    public County() {}

    public County(int _id, String _county_record_id, String _county_name) {
        this._id = _id;
        this._county_record_id = _county_record_id;
        this._county_name = _county_name;
    }

    /**
     * Builds a county from its two strings only; _id keeps its default 0 until set_id assigns it.
     */
    public County(String _county_record_id, String _county_name) {
        this._county_record_id = _county_record_id;
        this._county_name = _county_name;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String get_county_record_id() {
        return _county_record_id;
    }

    public void set_county_record_id(String _county_record_id) {
        this._county_record_id = _county_record_id;
    }

    public String get_county_name() {
        return _county_name;
    }

    public void set_county_name(String _county_name) {
        this._county_name = _county_name;
    }
}
