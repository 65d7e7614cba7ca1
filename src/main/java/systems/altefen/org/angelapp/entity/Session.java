/*
 * Holds one session record: an int key and seven strings for rec id, lecturer, _cclass, year,
 * start and stop times, and status. Each value is stored as passed and returned unchanged. The
 * class neither compares start time with stop time nor restricts status to any set of values.
 */
package systems.altefen.org.angelapp.entity;

public class Session {
    int _id;
    String _rec_id;
    /**
     * _lecturer is a plain string; this class does not look it up or check it against any lecturer
     * record.
     */
    String _lecturer;
    String _cclass;
    String _year;
    /**
     * Start and stop times are raw text, so no ordering between them is enforced and either may be
     * null.
     */
    String _start_time;
    String _stop_time;
    String _status;

    public Session() {}

    /**
     * Seven String parameters follow the id in a fixed order. Swapping two, such as start and stop
     * time, still compiles, so callers must keep this order.
     */
    public Session(int _id, String _rec_id, String _lecturer, String _cclass, String _year, String _start_time, String _stop_time, String _status) {
        this._id = _id;
        this._rec_id = _rec_id;
        this._lecturer = _lecturer;
        this._cclass = _cclass;
        this._year = _year;
        this._start_time = _start_time;
        this._stop_time = _stop_time;
        this._status = _status;
    }

    /**
     * Omits the id, leaving _id at 0 until set_id is called; the strings keep the same order.
     */
    public Session(String _rec_id, String _lecturer, String _cclass, String _year, String _start_time, String _stop_time, String _status) {
        this._rec_id = _rec_id;
        this._lecturer = _lecturer;
        this._cclass = _cclass;
        this._year = _year;
        this._start_time = _start_time;
        this._stop_time = _stop_time;
        this._status = _status;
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

    public String get_lecturer() {
        return _lecturer;
    }

    public void set_lecturer(String _lecturer) {
        this._lecturer = _lecturer;
    }

    public String get_cclass() {
        return _cclass;
    }

    public void set_cclass(String _cclass) {
        this._cclass = _cclass;
    }

    public String get_year() {
        return _year;
    }

    public void set_year(String _year) {
        this._year = _year;
    }

    public String get_start_time() {
        return _start_time;
    }

    public void set_start_time(String _start_time) {
        this._start_time = _start_time;
    }

    public String get_stop_time() {
        return _stop_time;
    }

    public void set_stop_time(String _stop_time) {
        this._stop_time = _stop_time;
    }

    public String get_status() {
        return _status;
    }

    public void set_status(String _status) {
        this._status = _status;
    }
}
