package systems.altefen.org.angelapp.constants;

/**
 * Class Contains constant values
 */
public final class Config {

    /**
     * Constants holder only. The private constructor prevents instances.
     */
    private Config() {
    }

    // Developer key to access API
    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";


}
