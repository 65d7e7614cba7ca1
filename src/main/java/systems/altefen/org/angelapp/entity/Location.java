/*
 * Holds one location entry: an int key, a record id, a name, and constituency, ward and county
 * strings. All six values are stored as given and returned unchanged. The class does not link the
 * county string to any County object or check that ward, constituency and county agree.
 */
package systems.altefen.org.angelapp.entity;

public class Location {

    int _id;
    String _location_record_id;
    String _location_name;
    /**
     * Constituency, ward and county are plain strings held side by side; nothing here keeps them
     * consistent or treats them as a hierarchy.
     */
    String _location_constituency;
    String _location_ward;
    String _location_county;


    public Location() {}

    /**
     * Five String parameters come in a row after the id; the compiler cannot catch two of them
     * swapped, so callers must keep this order.
     */
    public Location(int _id, String _location_record_id, String _location_name,
                    String _location_constituency, String _location_ward, String _location_county) {

        this._id = _id;
        this._location_record_id = _location_record_id;
        this._location_name = _location_name;
        this._location_constituency = _location_constituency;
        this._location_ward = _location_ward;
        this._location_county = _location_county;
    }

    /**
     * Drops the id, leaving _id at 0 until set_id is called; the five strings keep the same order.
     */
    public Location(String _location_record_id, String _location_name,
                    String _location_constituency, String _location_ward,
                    String _location_county) {
        this._location_record_id = _location_record_id;
        this._location_name = _location_name;
        this._location_constituency = _location_constituency;
        this._location_ward = _location_ward;
        this._location_county = _location_county;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String get_location_record_id() {
        return _location_record_id;
    }

    public void set_location_record_id(String _location_record_id) {
        this._location_record_id = _location_record_id;
    }

    public String get_location_name() {
        return _location_name;
    }

    public void set_location_name(String _location_name) {
        this._location_name = _location_name;
    }

    public String get_location_constituency() {
        return _location_constituency;
    }

    public void set_location_constituency(String _location_constituency) {
        this._location_constituency = _location_constituency;
    }

    public String get_location_ward() {
        return _location_ward;
    }

    public void set_location_ward(String _location_ward) {
        this._location_ward = _location_ward;
    }
    public String get_location_county() {
        return _location_county;
    }

    public void set_location_county(String _location_county) {
        this._location_county = _location_county;
    }
}
