/*
 * Holds one list item as four strings, each with a getter and setter. All four start as null and
 * are stored as given.
 */
package systems.altefen.org.angelapp.db.listsdb.listsobject;

/**
 * One item of a news-style list (news, safety tips, kids pages): title, description, time and a
 * Base64 image.
 */
public class TopNewsObject {

    private String newsTitle;
    private String newsDescription;
    /**
     * The time is kept as text with no parsing or format check.
     */
    private String newsTime;
    /**
     * The image is text, stored as given; nothing here decodes it.
     */
    private String newsImage;

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsDescription() {
        return newsDescription;
    }

    public void setNewsDescription(String newsDescription) {
        this.newsDescription = newsDescription;
    }

    public String getNewsTime() {
        return newsTime;
    }

    public void setNewsTime(String newsTime) {
        this.newsTime = newsTime;
    }

    public String getNewsImage() {
        return newsImage;
    }

    public void setNewsImage(String newsImage) {
        this.newsImage = newsImage;
    }
}
