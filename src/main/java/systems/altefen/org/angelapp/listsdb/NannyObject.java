/*
 * Mutable holder for one nanny's profile, filled field by field through setters and read through
 * getters by the screens that list nannies. No setter checks or converts its argument, so each
 * getter returns exactly what was last set, or the field's starting value.
 */
package systems.altefen.org.angelapp.listsdb;

/**
 * One nanny as listed by the search, other-services and hired-nanny screens. The booked status
 * starts as "available" because the other-services search never sets it and MyAdapter compares it.
 */
public class NannyObject {

    private String nannyName;
    private String image;
    private String contactNo;
    /**
     * A whole-number rating that reads 0 until a rating is set.
     */
    private int ratingnumber;
    private String company;
    private String companylogo;
    private String recordID;
    private String moreinfo;
    /**
     * Kept as text, not a boolean, and it reads "false" until setHasVideo runs, so it is never
     * null for a string comparison.
     */
    private String hasVideo = "false";
    /**
     * Nothing ties this to hasVideo, so a URL may be set while hasVideo still reads "false".
     */
    private String videoURL;
    private String emailAddress;
    private String webAddress;
    private String bookedstatus = "available";
    /**
     * Held as text, so any number formatting or parsing of the salary is left to the caller.
     */
    private String salary;
    private String blacklisted;
    private String maritalStatus;
    private String religion;
    private String educationLevel;
    private String language;
    /**
     * Starts as an empty string, so getOtherRatings returns "" rather than null when nothing was
     * set.
     */
    private String otherRatings = "";

    public String getNannyName() {
        return nannyName;
    }

    public void setNannyName(String nannyName) {
        this.nannyName = nannyName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public int getRatingnumber() {
        return ratingnumber;
    }

    /**
     * No range is enforced; a negative or very large value is stored as given.
     */
    public void setRatingnumber(int ratingnumber) {
        this.ratingnumber = ratingnumber;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompanylogo() {
        return companylogo;
    }

    public void setCompanylogo(String companylogo) {
        this.companylogo = companylogo;
    }

    public String getRecordID() {
        return recordID;
    }

    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }

    public String getMoreinfo() {
        return moreinfo;
    }

    public void setMoreinfo(String moreinfo) {
        this.moreinfo = moreinfo;
    }

    public String getHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(String hasVideo) {
        this.hasVideo = hasVideo;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getWebAddress() {
        return webAddress;
    }

    public void setWebAddress(String webAddress) {
        this.webAddress = webAddress;
    }

    public String getBookedstatus() {
        return bookedstatus;
    }

    /**
     * Accepts any text, including null, which would replace the "available" starting value.
     */
    public void setBookedstatus(String bookedstatus) {
        this.bookedstatus = bookedstatus;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public void setBlacklisted(String blacklisted) {
        this.blacklisted = blacklisted;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public String getEducationLevel() {
        return educationLevel;
    }

    public void setEducationLevel(String educationLevel) {
        this.educationLevel = educationLevel;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getOtherRatings() {
        return otherRatings;
    }

    /**
     * Stores the text as given; passing null here replaces the empty-string starting value.
     */
    public void setOtherRatings(String otherRatings) {
        this.otherRatings = otherRatings;
    }
}
