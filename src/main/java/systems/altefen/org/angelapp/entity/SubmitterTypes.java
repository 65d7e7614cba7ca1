/*
 * Describes one submitter type with an int id and four strings: record id, name, description and
 * _submittype_require_code. Values pass through constructors and setters untouched, so nothing
 * here checks or converts them.
 */
package systems.altefen.org.angelapp.entity;

public class SubmitterTypes {
    int _id;
    String _submittype_record_id;
    String _submittype_name;
    String _submittype_description;
    /**
     * Kept as a String rather than a boolean or number, so any reading of its value happens in the
     * code that uses it.
     */
    String _submittype_require_code;

    public SubmitterTypes(){

    }
    /**
     * Arguments follow field order; the four-string form below skips the id, leaving _id at its
     * default of 0, and the no-argument form leaves every string null.
     */
    public SubmitterTypes(int id,String submittype_record_id,String submittype_name,String submittype_description,String submittype_require_code){
        this._id = id;
        this._submittype_record_id = submittype_record_id;
        this._submittype_name = submittype_name;
        this._submittype_description = submittype_description;
        this._submittype_require_code = submittype_require_code;

    }

    public SubmitterTypes(String submittype_record_id ,String submittype_name,String submittype_description,String submittype_require_code){
        this._submittype_record_id = submittype_record_id;
        this._submittype_name = submittype_name;
        this._submittype_description = submittype_description;
        this._submittype_require_code = submittype_require_code;

    }
    public int get_id() {
        return _id;
    }

    public void set_id(int id) {
        this._id = id;
    }

    public String get_submittype_record_id() {
        return _submittype_record_id;
    }

    public void set_submittype_record_id(String submittype_record_id) {
        this._submittype_record_id = submittype_record_id;;
    }

    public String get_submittype_name() {
        return _submittype_name;
    }

    public void set_submittype_name(String submittype_name) {
        this._submittype_name = submittype_name;
    }

    public String get_submittype_description() {
        return _submittype_description;
    }

    public void set_submittype_description(String submittype_description) {
        this._submittype_description = submittype_description;
    }

    public String get_submittype_require_code() {
        return _submittype_require_code;
    }

    public void set_submittype_require_code(String submittype_require_code) {
        this._submittype_require_code = submittype_require_code;
    }

}
