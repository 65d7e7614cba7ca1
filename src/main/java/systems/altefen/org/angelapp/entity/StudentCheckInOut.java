/*
 * Holds one student check record: an int key and eleven strings, among them a student id, _ci and
 * _co locations and times, a status, a sync status, a rec id, and lecturer, class and session ids.
 * Every value is stored as passed and returned unchanged. Nothing here pairs a _ci time with its
 * _co time, checks their order, or links the ids to other records.
 */
package systems.altefen.org.angelapp.entity;

public class StudentCheckInOut {
    int _id;
    /**
     * The _ci_ and _co_ fields are independent strings; a record filled by setters with only _ci
     * values keeps both _co fields null.
     */
    String _ci_student_id;
    String _ci_location;
    String _co_location;
    String _ci_time;
    String _co_time;
    /**
     * _status and _sync_status are separate strings, and setting one never changes the other, so
     * code that tracks both must update each one itself.
     */
    String _status;
    String _sync_status;
    String _rec_id;
    /**
     * _lecturer_id, _class_id and _session_id are plain strings; this class does not resolve them
     * against lecturer, class or session records.
     */
    String _lecturer_id;
    String _class_id;
    String _session_id;


    /**
     * Starts with _id 0 and all eleven strings null.
     */
    public StudentCheckInOut() {}

    /**
     * Eleven String parameters follow the id in a fixed order. Swapping two, such as _ci_time and
     * _co_time, still compiles, so callers must match this order exactly.
     */
    public StudentCheckInOut(int _id, String _ci_student_id, String _ci_location,
                             String _co_location, String _ci_time, String _co_time, String _status,
                             String _sync_status, String _rec_id, String _lecturer_id, String _class_id, String _session_id) {
        this._id = _id;
        this._ci_student_id = _ci_student_id;
        this._ci_location = _ci_location;
        this._co_location = _co_location;
        this._ci_time = _ci_time;
        this._co_time = _co_time;
        this._status = _status;
        this._sync_status = _sync_status;
        this._rec_id = _rec_id;
        this._lecturer_id = _lecturer_id;
        this._class_id = _class_id;
        this._session_id = _session_id;
    }

    /**
     * Takes the same eleven strings in the same order but no id; _id stays 0 until set_id is
     * called.
     */
    public StudentCheckInOut(String _ci_student_id, String _ci_location,
                             String _co_location, String _ci_time, String _co_time, String _status,
                             String _sync_status, String _rec_id, String _lecturer_id, String _class_id, String _session_id) {
        this._ci_student_id = _ci_student_id;
        this._ci_location = _ci_location;
        this._co_location = _co_location;
        this._ci_time = _ci_time;
        this._co_time = _co_time;
        this._status = _status;
        this._sync_status = _sync_status;
        this._rec_id = _rec_id;
        this._lecturer_id = _lecturer_id;
        this._class_id = _class_id;
        this._session_id = _session_id;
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

    public String get_ci_student_id() {
        return _ci_student_id;
    }

    public void set_ci_student_id(String _ci_student_id) {
        this._ci_student_id = _ci_student_id;
    }

    public String get_ci_location() {
        return _ci_location;
    }

    public void set_ci_location(String _ci_location) {
        this._ci_location = _ci_location;
    }

    public String get_co_location() {
        return _co_location;
    }

    public void set_co_location(String _co_location) {
        this._co_location = _co_location;
    }

    public String get_ci_time() {
        return _ci_time;
    }

    public void set_ci_time(String _ci_time) {
        this._ci_time = _ci_time;
    }

    public String get_co_time() {
        return _co_time;
    }

    public void set_co_time(String _co_time) {
        this._co_time = _co_time;
    }

    public String get_status() {
        return _status;
    }

    public void set_status(String _status) {
        this._status = _status;
    }

    public String get_sync_status() {
        return _sync_status;
    }

    public void set_sync_status(String _sync_status) {
        this._sync_status = _sync_status;
    }

    public String get_lecturer_id() {
        return _lecturer_id;
    }

    public void set_lecturer_id(String _lecturer_id) {
        this._lecturer_id = _lecturer_id;
    }

    public String get_class_id() {
        return _class_id;
    }

    public void set_class_id(String _class_id) {
        this._class_id = _class_id;
    }

    public String get_session_id() {
        return _session_id;
    }

    public void set_session_id(String _session_id) {
        this._session_id = _session_id;
    }
}
