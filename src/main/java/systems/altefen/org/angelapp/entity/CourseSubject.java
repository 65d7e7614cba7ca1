/*
 * Holds one subject record as an int key and three strings: a name, a department id and a rec id,
 * all stored and returned unchanged.
 */
package systems.altefen.org.angelapp.entity;

public class CourseSubject {
    int _id;
    String _name;
    /**
     * _dept_id is a plain string; this class does not resolve it or check it against any
     * CourseDepartment.
     */
    String _dept_id;
    String _rec_id;



    public CourseSubject() {}

    public CourseSubject(int _id, String _name, String _dept_id, String _rec_id) {

        this._id = _id;
        this._name = _name;
        this._dept_id = _dept_id;
        this._rec_id = _rec_id;
    }

    /**
     * Leaves _id at 0; the three strings go in the same order as in the full constructor.
     */
    public CourseSubject(String _name, String _dept_id, String _rec_id) {

        this._name = _name;
        this._dept_id = _dept_id;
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

    public String get_dept_id() {
        return _dept_id;
    }

    public void set_dept_id(String _dept_id) {
        this._dept_id = _dept_id;
    }

    public String get_rec_id() {
        return _rec_id;
    }

    public void set_rec_id(String _rec_id) {
        this._rec_id = _rec_id;
    }

}
