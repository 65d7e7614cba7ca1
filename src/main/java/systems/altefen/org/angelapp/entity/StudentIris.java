/*
 * Pairs a student record id with a template string, both held as plain strings alongside an int id
 * and exposed through getters and setters.
 */
package systems.altefen.org.angelapp.entity;

public class StudentIris {
    int _id;
    String _student_record_id;
    String _student_template;

    public StudentIris(){

    }
    public StudentIris(int id, String student_record_id, String student_template){
        this._id = id;
        this._student_record_id = student_record_id;
        this._student_template = student_template;
    }
    /**
     * Omits id, so _id stays 0 until set_id assigns it; both strings are stored exactly as passed,
     * null included.
     */
    public StudentIris(String student_record_id, String student_template){
        this._student_record_id = student_record_id;
        this._student_template = student_template;
    }

    public String get_student_record_id() {
        return _student_record_id;
    }

    public void set_student_record_id(String student_record_id) {
        this._student_record_id = student_record_id;
    }

    public String get_student_template() {
        return _student_template;
    }

    public void set_student_template(String student_template) {
        this._student_template = student_template;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int id) {
        this._id = id;
    }
}
