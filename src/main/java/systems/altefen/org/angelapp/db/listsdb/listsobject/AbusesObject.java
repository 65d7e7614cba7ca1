/*
 * Holds one abuse case as plain strings, with a getter and setter for each field. Every field
 * starts as null. The setters store the value as given and the getters return it unchanged, with
 * no checks or conversion. Flag-like fields such as verified and the three accepted_by values are
 * also strings, so the class does not interpret their contents.
 */
package systems.altefen.org.angelapp.db.listsdb.listsobject;

/**
 * One reported abuse case as listed for officers. Location_area, Village and Subvillage hold the
 * names looked up for the server's codes.
 */
public class AbusesObject {

    /**
     * Free text of the case as stored by whatever sets it.
     */
    private String abuseDetails;
    private String abuseType;
    private String caseNumber;
    /**
     * Kept separately from location_area, village and subvillage, which are set independently.
     */
    private String location;
    private String status;
    /**
     * Kept as a string, not a boolean, so any text the setter is given is returned as is.
     */
    private String verified;
    private String verifyrole;
    private String reportId;
    /**
     * Each of the three acceptance fields is a separate string with no link between them in this
     * class.
     */
    private String accepted_by_chief;
    private String accepted_by_hospital;
    private String accepted_by_police;
    /**
     * The three area fields below can be set in any order or left null.
     */
    private String location_area;
    private String village;
    private String subvillage;

    public String getAbuseDetails() {
        return abuseDetails;
    }

    public void setAbuseDetails(String abuseDetails) {
        this.abuseDetails = abuseDetails;
    }

    public String getAbuseType() {
        return abuseType;
    }

    public void setAbuseType(String abuseType) {
        this.abuseType = abuseType;
    }

    public String getCaseNumber() {
        return caseNumber;
    }

    public void setCaseNumber(String caseNumber) {
        this.caseNumber = caseNumber;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public String getVerifyrole() {
        return verifyrole;
    }

    public void setVerifyrole(String verifyrole) {
        this.verifyrole = verifyrole;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getAccepted_by_chief() {
        return accepted_by_chief;
    }

    public void setAccepted_by_chief(String accepted_by_chief) {
        this.accepted_by_chief = accepted_by_chief;
    }

    public String getAccepted_by_hospital() {
        return accepted_by_hospital;
    }

    public void setAccepted_by_hospital(String accepted_by_hospital) {
        this.accepted_by_hospital = accepted_by_hospital;
    }

    public String getAccepted_by_police() {
        return accepted_by_police;
    }

    public void setAccepted_by_police(String accepted_by_police) {
        this.accepted_by_police = accepted_by_police;
    }

    public String getLocation_area() {
        return location_area;
    }

    public void setLocation_area(String location_area) {
        this.location_area = location_area;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getSubvillage() {
        return subvillage;
    }

    public void setSubvillage(String subvillage) {
        this.subvillage = subvillage;
    }
}
