/*
 * Holds a single nanny row: the name, contact number and Base64 image are fixed at construction,
 * and only the selected flag can change later.
 */
package systems.altefen.org.angelapp.db.listsdb.listsobject;

/**
 * A selectable nanny row for NannyAdapter: name, contact number, Base64 photo and a checked flag.
 */
public class NannyObject {

    /**
     * Final, so a row's identity and picture cannot change after it is built.
     */
    private final String nannyName;
    private final String contactNo;
    private final String image;
    /**
     * Starts false, and it is the only state a list changes when the row is checked or unchecked.
     */
    private boolean selected;

    public NannyObject(String nannyName, String contactNo, String image) {
        this.nannyName = nannyName;
        this.contactNo = contactNo;
        this.image = image;
    }

    public String getNannyName() {
        return nannyName;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getImage() {
        return image;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
