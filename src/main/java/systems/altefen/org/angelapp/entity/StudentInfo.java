/*
 * Holds one student's personal details as plain strings plus an int id, with a getter and setter
 * per field and no validation or parsing. The nine-argument constructor fills every field
 * including _id, the eight-argument one leaves _id at 0, and the no-argument one leaves every
 * field at its default for later setters.
 */
package systems.altefen.org.angelapp.entity;

public class StudentInfo {

    int _id;
    String _fnames;
    String _phone;
    String _email_address;
    String _gender;
    /**
     * Birth date is kept as an unparsed string, filled from the constructors' dob argument.
     */
    String _bdate;
    String _pPhoto;
    String _recordid;
    String _uploaded;
    public StudentInfo(){

    }
    /**
     * Argument order differs from field order: dob lands in _bdate, fullNames in _fnames, and
     * pPhoto, passed last, in _pPhoto, so positional callers must follow this signature rather
     * than the field list.
     */
    public StudentInfo(int id,String email_address, String phone,String gender,String dob, String fullNames,String recordid, String uploaded,String pPhoto ){
        this._id = id;
        this._fnames = fullNames;
        this._phone = phone;
        this._email_address = email_address;
        this._gender = gender;
        this._bdate = dob;
        this._pPhoto = pPhoto;
        this._recordid = recordid;
        this._uploaded = uploaded;
    }

    /**
     * Same mapping as the constructor above minus id, so a record built here reports get_id() as 0
     * until set_id is called.
     */
    public StudentInfo(String email_address, String phone,String gender,String dob, String fullNames, String recordid, String uploaded,String pPhoto){

        this._fnames = fullNames;
        this._phone = phone;
        this._email_address = email_address;
        this._gender = gender;
        this._bdate = dob;
        this._pPhoto = pPhoto;
        this._recordid = recordid;
        this._uploaded = uploaded;
    }
    public int get_id() {
        return _id;
    }

    public void set_id(int id) {
        this._id = id;
    }

    public String get_email_address() {
        return _email_address;
    }

    public void set_email_address(String email_address) {
        this._email_address = email_address;
    }

    public String get_phone() {
        return _phone;
    }

    public void set_phone(String phone) {
        this._phone = phone;
    }

    public String get_gender() {
        return _gender;
    }

    public void set_gender(String gender) {
        this._gender = gender;
    }

    public String get_bdate() {
        return _bdate;
    }

    public void set_bdate(String bdate) {
        this._bdate = bdate;
    }

    public String get_fnames() {
        return _fnames;
    }

    public void set_fnames(String fnames) {
        this._fnames = fnames;
    }

    public String get_pPhoto() {
        return _pPhoto;
    }

    public void set_pPhoto(String pPhoto) {
        this._pPhoto = pPhoto;
    }

    public String get_recordid() {
        return _recordid;
    }

    public void set_recordid(String recordid) {
        this._recordid = recordid;
    }

    public String get_uploaded() {
        return _uploaded;
    }

    public void set_uploaded(String uploaded) {
        this._uploaded = uploaded;
    }
}
