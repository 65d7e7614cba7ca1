/*
 * Holds one person's details: an int key, three photo strings, names, an id number, phone, email
 * and a record id. Every value is kept exactly as passed to a constructor or setter and returned
 * unchanged. Phone, email and id number get no format checks.
 */
package systems.altefen.org.angelapp.entity;

public class NannyInfo {
    int _id;
    /**
     * The three photo fields are opaque strings; this class never opens, decodes or checks them.
     */
    String _passport_photo;
    String _front_photo;
    String _back_photo;
    String _names;
    /**
     * _id_number is a String kept separately from the int _id; neither is derived from the other.
     */
    String _id_number;
    String _phone;
    String _email;
    String _record_id;

    public NannyInfo() {
    }

    /**
     * Eight String parameters follow the int key in a fixed order. Swapping two, such as _phone
     * and _email, still compiles, so callers must follow this order.
     */
    public NannyInfo(int _id, String _passport_photo, String _front_photo,
                     String _back_photo, String _names,
                     String _id_number, String _phone, String _email, String _record_id) {

        this._id = _id;
        this._passport_photo = _passport_photo;
        this._front_photo = _front_photo;
        this._back_photo = _back_photo;
        this._names = _names;
        this._id_number = _id_number;
        this._phone = _phone;
        this._email = _email;
        this._record_id = _record_id;
    }

    /**
     * Takes the same eight strings in the same order but no id; _id stays 0 until set_id is
     * called.
     */
    public NannyInfo(String _passport_photo, String _front_photo,
                     String _back_photo, String _names,
                     String _id_number, String _phone, String _email, String _record_id) {

        this._passport_photo = _passport_photo;
        this._front_photo = _front_photo;
        this._back_photo = _back_photo;
        this._names = _names;
        this._id_number = _id_number;
        this._phone = _phone;
        this._email = _email;
        this._record_id = _record_id;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String get_passport_photo() {
        return _passport_photo;
    }

    public void set_passport_photo(String _passport_photo) {
        this._passport_photo = _passport_photo;
    }

    public String get_front_photo() {
        return _front_photo;
    }

    public void set_front_photo(String _front_photo) {
        this._front_photo = _front_photo;
    }

    public String get_back_photo() {
        return _back_photo;
    }

    public void set_back_photo(String _back_photo) {
        this._back_photo = _back_photo;
    }

    public String get_names() {
        return _names;
    }

    public void set_names(String _names) {
        this._names = _names;
    }

    public String get_id_number() {
        return _id_number;
    }

    public void set_id_number(String _id_number) {
        this._id_number = _id_number;
    }

    public String get_phone() {
        return _phone;
    }

    public void set_phone(String _phone) {
        this._phone = _phone;
    }

    public String get_email() {
        return _email;
    }

    public void set_email(String _email) {
        this._email = _email;
    }

    public String get_record_id() {
        return _record_id;
    }

    public void set_record_id(String _record_id) {
        this._record_id = _record_id;
    }
}
