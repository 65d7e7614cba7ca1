package systems.altefen.org.angelapp.db.listsdb.listsobject;

/**
 * A selectable nanny row for NannyAdapter: name, contact number, Base64 photo and a checked flag.
 */
public class NannyObject {

    private final String studentName;
    private final String contactNo;
    private final String image;
    private boolean selected;

    public NannyObject(String studentName, String contactNo, String image) {
        this.studentName = studentName;
        this.contactNo = contactNo;
        this.image = image;
    }

    public String getStudentName() {
        return studentName;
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
