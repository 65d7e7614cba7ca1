/*
 * Holds one area entry: an int key, a record id, an area name and a county string. All four are
 * stored as given and returned unchanged, with no check that the county string matches any County
 * record.
 */
package systems.altefen.org.angelapp.entity;

public class PreferredArea {
    int _id;
    String _area_record_id;
    String _area_name;
    /**
     * _county_area is a plain string; nothing here resolves it or checks it against a County.
     */
    String _county_area;


    public PreferredArea() {}

    public PreferredArea(int _id, String _area_record_id, String _area_name, String _county_area) {
        this._id = _id;
        this._area_record_id = _area_record_id;
        this._area_name = _area_name;
        this._county_area = _county_area;

    }

    /**
     * Leaves _id at 0 until set_id; the three strings keep the full constructor's order.
     */
    public PreferredArea(String _area_record_id, String _area_name, String _county_area) {
        this._area_record_id = _area_record_id;
        this._area_name = _area_name;
        this._county_area = _county_area;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String get_area_record_id() {
        return _area_record_id;
    }

    public void set_area_record_id(String _area_record_id) {
        this._area_record_id = _area_record_id;
    }

    public String get_area_name() {
        return _area_name;
    }

    public void set_area_name(String _area_name) {
        this._area_name = _area_name;
    }

    public String get_county_area() {
        return _county_area;
    }

    public void set_county_area(String _county_area) {
        this._county_area = _county_area;
    }
}
