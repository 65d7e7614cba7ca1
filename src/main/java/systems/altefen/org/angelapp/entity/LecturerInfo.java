/*
 * Holds one lecturer's profile: an int key plus eight strings for mobile number, full names,
 * national id, gender, record id, an uploaded value, a photo and faculty. Each field is set by a
 * constructor or setter and read back unchanged by its getter. The class does no parsing, checking
 * or defaulting beyond Java's own.
 */
package systems.altefen.org.angelapp.entity;

public class LecturerInfo {

    int _id;
    String _mobile_number;
    String _full_names;
    String _national_id;
    String _gender;
    String _recordid;
    /**
     * _uploaded is typed String, so whatever value callers put here comes back as the same text;
     * this class gives it no meaning.
     */
    String _uploaded;
    /**
     * _pphoto is opaque here; nothing in this class opens or checks it.
     */
    String _pphoto;
    String _faculty;


    public LecturerInfo() {
    }

    /**
     * Eight String parameters follow the int id in a fixed order. Swapping two, such as _recordid
     * and _uploaded, still compiles, so callers must match this order exactly.
     */
    public LecturerInfo(int _id, String _mobile_number, String _full_names,
                        String _national_id, String _gender, String _recordid, String _uploaded,
                        String _pphoto, String _faculty) {

        this._id = _id;
        this._mobile_number = _mobile_number;
        this._full_names = _full_names;
        this._national_id = _national_id;
        this._gender = _gender;
        this._recordid = _recordid;
        this._uploaded = _uploaded;
        this._pphoto = _pphoto;
        this._faculty = _faculty;
    }

    /**
     * Takes the same eight strings in the same order but no id, which stays 0 until set_id is
     * called.
     */
    public LecturerInfo(String _mobile_number, String _full_names,
                        String _national_id, String _gender, String _recordid, String _uploaded,
                        String _pphoto, String _faculty) {

        this._mobile_number = _mobile_number;
        this._full_names = _full_names;
        this._national_id = _national_id;
        this._gender = _gender;
        this._recordid = _recordid;
        this._uploaded = _uploaded;
        this._pphoto = _pphoto;
        this._faculty = _faculty;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String get_mobile_number() {
        return _mobile_number;
    }

    public void set_mobile_number(String _mobile_number) {
        this._mobile_number = _mobile_number;
    }

    public String get_full_names() {
        return _full_names;
    }

    public void set_full_names(String _full_names) {
        this._full_names = _full_names;
    }

    public String get_national_id() {
        return _national_id;
    }

    public void set_national_id(String _national_id) {
        this._national_id = _national_id;
    }

    public String get_gender() {
        return _gender;
    }

    public void set_gender(String _gender) {
        this._gender = _gender;
    }

    public String get_pphoto() {
        return _pphoto;
    }

    public void set_pphoto(String _pphoto) {
        this._pphoto = _pphoto;
    }

    public String get_recordid() {
        return _recordid;
    }

    public void set_recordid(String _recordid) {
        this._recordid = _recordid;
    }

    public String get_uploaded() {
        return _uploaded;
    }

    public void set_uploaded(String _uploaded) {
        this._uploaded = _uploaded;
    }

    public String get_faculty() {
        return _faculty;
    }

    public void set_faculty(String _faculty) {
        this._faculty = _faculty;
    }
}
