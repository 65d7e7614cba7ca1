/*
 * Plain data holder for one abuse-type record: an int key plus two strings. Values are set through
 * a constructor or setters and read back unchanged through getters, with no checks on any value.
 */
package systems.altefen.org.angelapp.entity;

public class AbuseTypes {

    int _id;
    String _abusetype_record_id;
    String _abusetype_name;


    /**
     * All fields keep Java defaults: _id is 0 and both strings are null until set.
     */
    public AbuseTypes() {}

    public AbuseTypes(int _id, String _abusetype_record_id, String _abusetype_name) {
        this._id = _id;
        this._abusetype_record_id = _abusetype_record_id;
        this._abusetype_name = _abusetype_name;
    }

    /**
     * Takes only the two strings; _id stays at Java's default 0 until set_id is called, so get_id
     * returns 0 before then.
     */
    public AbuseTypes(String _abusetype_record_id, String _abusetype_name) {
        this._abusetype_record_id = _abusetype_record_id;
        this._abusetype_name = _abusetype_name;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String get_abusetype_record_id() {
        return _abusetype_record_id;
    }

    public void set_abusetype_record_id(String _abusetype_record_id) {
        this._abusetype_record_id = _abusetype_record_id;
    }

    public String get_abusetype_name() {
        return _abusetype_name;
    }

    public void set_abusetype_name(String _abusetype_name) {
        this._abusetype_name = _abusetype_name;
    }
}
