/*
 * Carries one check record of seven values: an int key and six strings, among them a template, a
 * session id, and in and out times. Every field is stored exactly as passed, with no parsing,
 * trimming or null checks, so times and status keep whatever text form the caller uses.
 */
package systems.altefen.org.angelapp.entity;

public class CheckInOut {

        /**
         * Fields have package access, so other classes in this entity package can read or write
         * them directly and bypass the setters.
         */
        int _id;
        String _template;
        String _session_id;
        String _time_in;
        String _time_out;
        String _status;
        String _rec_id;


    /**
     * Leaves _id at 0 and every string null until the setters fill them in.
     */
    public CheckInOut() {}

    public CheckInOut(int _id, String _template, String _session_id, String _time_in, String _time_out,
                      String _status, String _rec_id) {

        this._id = _id;
        this._template = _template;
        this._session_id = _session_id;
        this._time_in = _time_in;
        this._time_out = _time_out;
        this._status = _status;
        this._rec_id = _rec_id;
    }

    /**
     * Same as the full constructor except that _id is not taken and stays 0 until set_id is
     * called.
     */
    public CheckInOut(String _template, String _session_id, String _time_in, String _time_out,
                      String _status, String _rec_id) {

        this._template = _template;
        this._session_id = _session_id;
        this._time_in = _time_in;
        this._time_out = _time_out;
        this._status = _status;
        this._rec_id = _rec_id;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String get_rec_id() {
        return _rec_id;
    }

    public void set_rec_id(String _rec_id) {
        this._rec_id = _rec_id;
    }

    public String get_template() {
        return _template;
    }

    public void set_template(String _template) {
        this._template = _template;
    }

    public String get_session_id() {
        return _session_id;
    }

    public void set_session_id(String _session_id) {
        this._session_id = _session_id;
    }
    public String get_time_in() {
        return _time_in;
    }

    public void set_time_in(String _time_in) {

        this._time_in = _time_in;
    }
    public String get_time_out() {
        return _time_out;
    }

    public void set_time_out(String _time_out) {

        this._time_out = _time_out;
    }

    public String get_status() {
        return _status;
    }

    public void set_status(String _status) {
        this._status = _status;
    }

}
