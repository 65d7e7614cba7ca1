/*
 * Holds one company category row as plain mutable fields filled through setters: picture URL,
 * name, description and record id. Every field is null until its setter runs, and each getter
 * returns what was last set.
 */
package systems.altefen.org.angelapp.listsdb;

/**
 * One category row of the companies list: picture URL, name, description and record id.
 */
public class CompanyObject {

    private String image;
    private String companyName;
    private String description;
    private String recordID;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }
}
