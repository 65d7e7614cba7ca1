/*
 * Stores one child's profile as twenty values: an int key and nineteen strings covering name,
 * gender and birthdate, guardian and kin contacts, school and town, a tag serial, blood group and
 * allergy, insurance details, eye entries, a photo and a record id. Values go in through a
 * constructor or setters and come out unchanged through getters. Nothing is checked, converted or
 * derived, so dates, phone numbers and the photo stay in whatever string form the caller supplies.
 */
package systems.altefen.org.angelapp.entity;

public class ChildInfo {
    /**
     * Package-private int key; it is 0 unless the id-taking constructor or set_id supplies one.
     */
    int _id;
    String _name;
    String _gender;
    /**
     * Held as raw text rather than as a date type, so nothing here checks its format or compares
     * it as a date.
     */
    String _birthdate;
    String _guardian_name;
    String _guardian_phone;
    String _guardian_email;
    String _school;
    String _town;
    /**
     * _tag_serial is just another string here; this class does not enforce uniqueness across
     * children.
     */
    String _tag_serial;
    String _kin_phone;
    String _bloodgroup;
    String _allergy;
    String _insurer;
    String _policy_number;
    String _right_eye;
    String _left_eye;
    /**
     * _photo is an opaque string to this class; nothing here opens, decodes or checks it.
     */
    String _photo;
    /**
     * _recordid is kept separately from the int _id; neither is derived from the other.
     */
    String _recordid;
    String _nhif_number;

    /**
     * All twenty fields start at Java defaults: _id is 0 and every string is null, so each getter
     * returns null until its setter runs.
     */
    public ChildInfo() {}

    /**
     * All nineteen String parameters share one type, so the compiler cannot catch two adjacent
     * arguments passed in the wrong order, for example guardian phone and guardian email swapped.
     * Callers must follow this exact order.
     */
    public ChildInfo(int _id, String _name, String _gender, String _birthdate,
                     String _guardian_name, String _guardian_phone, String _guardian_email,
                     String _school, String _town, String _tag_serial, String _kin_phone,
                     String _bloodgroup, String _allergy, String _insurer,
                     String _policy_number, String _right_eye,
                     String _left_eye, String _photo, String _recordid, String _nhif_number) {

        this._id = _id;
        this._name = _name;
        this._gender = _gender;
        this._birthdate = _birthdate;
        this._guardian_name = _guardian_name;
        this._guardian_phone = _guardian_phone;
        this._guardian_email = _guardian_email;
        this._school = _school;
        this._town = _town;
        this._tag_serial = _tag_serial;
        this._kin_phone = _kin_phone;
        this._bloodgroup = _bloodgroup;
        this._allergy = _allergy;
        this._insurer = _insurer;
        this._policy_number = _policy_number;
        this._right_eye = _right_eye;
        this._left_eye = _left_eye;
        this._photo = _photo;
        this._recordid = _recordid;
        this._nhif_number = _nhif_number;
    }

    /**
     * Takes the same nineteen strings in the same order as the full constructor but no id, leaving
     * _id at 0 until set_id is called.
     */
    public ChildInfo(String _name, String _gender, String _birthdate,
                     String _guardian_name, String _guardian_phone, String _guardian_email,
                     String _school, String _town, String _tag_serial, String _kin_phone,
                     String _bloodgroup, String _allergy, String _insurer,
                     String _policy_number, String _right_eye,
                     String _left_eye, String _photo, String _recordid, String _nhif_number) {

        this._name = _name;
        this._gender = _gender;
        this._birthdate = _birthdate;
        this._guardian_name = _guardian_name;
        this._guardian_phone = _guardian_phone;
        this._guardian_email = _guardian_email;
        this._school = _school;
        this._town = _town;
        this._tag_serial = _tag_serial;
        this._kin_phone = _kin_phone;
        this._bloodgroup = _bloodgroup;
        this._allergy = _allergy;
        this._insurer = _insurer;
        this._policy_number = _policy_number;
        this._right_eye = _right_eye;
        this._left_eye = _left_eye;
        this._photo = _photo;
        this._recordid = _recordid;
        this._nhif_number = _nhif_number;
    }

    public int get_id() {
        return _id;
    }

    /**
     * After the id-less or no-argument constructor, this is the only way to give _id a value.
     */
    public void set_id(int _id) {

        this._id = _id;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public String get_gender() {
        return _gender;
    }

    public void set_gender(String _gender) {
        this._gender = _gender;
    }

    public String get_birthdate() {
        return _birthdate;
    }

    public void set_birthdate(String _birthdate) {
        this._birthdate = _birthdate;
    }


    public String get_guardian_name() {
        return _guardian_name;
    }

    public void set_guardian_name(String _guardian_name) {
        this._guardian_name = _guardian_name;
    }

    public String get_guardian_phone() {
        return _guardian_phone;
    }

    public void set_guardian_phone(String _guardian_phone) {
        this._guardian_phone = _guardian_phone;
    }

    public String get_guardian_email() {
        return _guardian_email;
    }

    public void set_guardian_email(String _guardian_email) {
        this._guardian_email = _guardian_email;
    }

    public String get_school() {
        return _school;
    }

    public void set_school(String _school) {
        this._school = _school;
    }

    public String get_town() {
        return _town;
    }

    public void set_town(String _town) {
        this._town = _town;
    }

    public String get_tag_serial() {
        return _tag_serial;
    }

    public void set_tag_serial(String _tag_serial) {
        this._tag_serial = _tag_serial;
    }

    public String get_kin_phone() {
        return _kin_phone;
    }

    public void set_kin_phone(String _kin_phone) {
        this._kin_phone = _kin_phone;
    }

    public String get_bloodgroup() {
        return _bloodgroup;
    }

    public void set_bloodgroup(String _bloodgroup) {
        this._bloodgroup = _bloodgroup;
    }

    public String get_allergy() {
        return _allergy;
    }

    public void set_allergy(String _allergy) {
        this._allergy = _allergy;
    }

    public String get_insurer() {
        return _insurer;
    }

    public void set_insurer(String _insurer) {
        this._insurer = _insurer;
    }

    public String get_policy_number() {
        return _policy_number;
    }

    public void set_policy_number(String _policy_number) {
        this._policy_number = _policy_number;
    }

    public String get_right_eye() {
        return _right_eye;
    }

    public void set_right_eye(String _right_eye) {
        this._right_eye = _right_eye;
    }

    public String get_left_eye() {
        return _left_eye;
    }

    public void set_left_eye(String _left_eye) {
        this._left_eye = _left_eye;
    }

    public String get_photo() {
        return _photo;
    }

    public void set_photo(String _photo) {
        this._photo = _photo;
    }

    public String get_recordid() {
        return _recordid;
    }

    public void set_recordid(String _recordid) {
        this._recordid = _recordid;
    }

    public String get_nhif_number() {
        return _nhif_number;
    }

    /**
     * Like every setter here, stores the argument as given, including null.
     */
    public void set_nhif_number(String _nhif_number) {
        this._nhif_number = _nhif_number;
    }
}
