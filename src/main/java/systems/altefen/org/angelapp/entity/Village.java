/*
 * Holds a village row as an int id plus record id, name, ward and location strings, with a plain
 * getter and setter for each and no checks on the values.
 */
package systems.altefen.org.angelapp.entity;

public class Village {

    int _id;
    String _village_record_id;
    String _village_name;
    /**
     * Held as a String, not as a Ward instance, so this class neither loads nor validates the ward
     * it names.
     */
    String _village_ward;
    String _village_location;

    public Village(){

    }
    public Village(int id, String village_record_id,String village_name,String village_ward,String village_location){
        this._id = id;
        this._village_record_id = village_record_id;
        this._village_name = village_name;
        this._village_ward = village_ward;
        this._village_location = village_location;
    }

    /**
     * Leaves _id at 0 until set_id assigns it; the string arguments follow the field order.
     */
    public Village(String village_record_id,String village_name,String village_ward,String village_location){
        this._village_record_id = village_record_id;
        this._village_name = village_name;
        this._village_ward = village_ward;
        this._village_location = village_location;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int id) {
        this._id = id;
    }

    public String get_village_record_id() {
        return _village_record_id;
    }

    public void set_village_record_id(String village_record_id) {
        this._village_record_id = village_record_id;
    }

    public String get_village_name() {
        return _village_name;
    }

    public void set_village_name(String village_name) {
        this._village_name = village_name;
    }

    public String get_village_ward() {
        return _village_ward;
    }

    public void set_village_ward(String village_ward) {
        this._village_ward = village_ward;
    }

    public String get_village_location() {
        return _village_location;
    }

    public void set_village_location(String village_location) {
        this._village_location = village_location;
    }

}
