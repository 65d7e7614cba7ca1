/*
 * Holds a ward row as an int id plus record id, name and constituency strings, exposed through
 * getters and setters that store values as given.
 */
package systems.altefen.org.angelapp.entity;

public class Ward {

    int _id;
    String _ward_record_id;
    String _ward_name;
    /**
     * A plain String rather than a typed reference, so nothing here checks that it names an
     * existing constituency.
     */
    String _ward_constituency;

    public Ward(){

    }
    public Ward(int id, String ward_record_id, String ward_name ,String ward_constituency){
        this._id = id;
        this._ward_record_id = ward_record_id;
        this._ward_name = ward_name;
        this._ward_constituency = ward_constituency;
    }
    /**
     * Leaves _id at 0; the other fields map in argument order.
     */
    public Ward(String ward_record_id, String ward_name ,String ward_constituency){
        this._ward_record_id = ward_record_id;
        this._ward_name = ward_name;
        this._ward_constituency = ward_constituency;
    }


    public int get_id() {
        return _id;
    }

    public void set_id(int id) {
        this._id = id;
    }

    public String get_ward_record_id() {
        return _ward_record_id;
    }

    public void set_ward_record_id(String ward_record_id) {
        this._ward_record_id = ward_record_id;
    }

    public String get_ward_name() {
        return _ward_name;
    }

    public void set_ward_name(String ward_name) {
        this._ward_name = ward_name;
    }

    public String get_ward_constituency() {
        return _ward_constituency;
    }

    public void set_ward_constituency(String ward_constituency) {
        this._ward_constituency = ward_constituency;
    }
}
