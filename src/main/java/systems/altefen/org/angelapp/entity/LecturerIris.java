/*
 * Pairs an int key with two strings, a record id and a template, and hands each back unchanged.
 * The class does not read, compare or check the template.
 */
package systems.altefen.org.angelapp.entity;

public class LecturerIris {
    int _id;
    String _driver_record_id;
    String _driver_template;

    /**
     * Both strings start null and _id starts at 0.
     */
    public LecturerIris() {
    }

    public LecturerIris(int _id, String _driver_record_id, String _driver_template) {
        this._id = _id;
        this._driver_record_id = _driver_record_id;
        this._driver_template = _driver_template;
    }

    /**
     * Leaves _id at 0 until set_id runs; the arguments are the record id first, then the template.
     */
    public LecturerIris(String _driver_record_id, String _driver_template) {

        this._driver_record_id = _driver_record_id;
        this._driver_template = _driver_template;
    }

    public String get_driver_record_id() {
        return _driver_record_id;
    }

    public void set_driver_record_id(String _driver_record_id) {
        this._driver_record_id = _driver_record_id;
    }

    public String get_driver_template() {
        return _driver_template;
    }

    public void set_driver_template(String _driver_template) {
        this._driver_template = _driver_template;
    }
    public int get_id() {
        return _id;
    }
    public void set_id(int _id) {
        this._id = _id;
    }
}
