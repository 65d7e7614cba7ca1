/*
 * Plain holder for one year entry: an int key, a name and a rec id string, stored and returned
 * unchanged with no validation.
 */
package systems.altefen.org.angelapp.entity;

public class SchoolYear {

    int _id;
    String _name;
    String _rec_id;


    public SchoolYear() {}

    public SchoolYear(int _id, String _name, String _rec_id) {
        this._id = _id;
        this._name = _name;
        this._rec_id = _rec_id;
    }

    /**
     * Takes only name and rec id; _id stays 0 until set_id is called.
     */
    public SchoolYear(String _name, String _rec_id) {
        this._name = _name;
        this._rec_id = _rec_id;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public String get_rec_id() {
        return _rec_id;
    }

    public void set_rec_id(String _rec_id) {
        this._rec_id = _rec_id;
    }
}
