package systems.altefen.org.angelapp.listsdb;

/**
 * One row of the home menu list: a title and the short description shown under it.
 */
public class LVObject7 {

    private String name;
    private String description;

    public LVObject7(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
