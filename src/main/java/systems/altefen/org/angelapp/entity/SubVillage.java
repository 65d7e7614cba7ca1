/*
 * Holds a sub-village row as an int id and three strings, with getters and setters that store and
 * return values unchanged.
 */
package systems.altefen.org.angelapp.entity;

public class SubVillage {
    int _id;
    /**
     * The string record id is kept apart from the int _id; each is set on its own and nothing ties
     * one to the other.
     */
    String _sub_village_record_id;
    String _sub_village_name;
    String _sub_village_village;

    public SubVillage(){

    }
    /**
     * Parameters map one-to-one and in order onto the fields; the three-string constructor below
     * does the same but leaves _id at 0.
     */
    public SubVillage(int id,String sub_village_record_id,String sub_village_name,String sub_village_village){
        this._id = id;
        this._sub_village_record_id = sub_village_record_id;
        this._sub_village_name = sub_village_name;
        this._sub_village_village = sub_village_village;
    }

    public SubVillage(String sub_village_record_id,String sub_village_name,String sub_village_village){
        this._sub_village_record_id = sub_village_record_id;
        this._sub_village_name = sub_village_name;
        this._sub_village_village = sub_village_village;
    }
    public int get_id() {
        return _id;
    }

    public void set_id(int id) {
        this._id = id;
    }

    public String get_sub_village_record_id() {
        return _sub_village_record_id;
    }

    public void set_sub_village_record_id(String sub_village_record_id) {
        this._sub_village_record_id = sub_village_record_id;
    }

    public String get_sub_village_name() {
        return _sub_village_name;
    }

    public void set_sub_village_name(String sub_village_name) {
        this._sub_village_name = sub_village_name;
    }

    public String get_sub_village_village() {
        return _sub_village_village;
    }

    public void set_sub_village_village(String sub_village_village) {
        this._sub_village_village = sub_village_village;
    }

}
