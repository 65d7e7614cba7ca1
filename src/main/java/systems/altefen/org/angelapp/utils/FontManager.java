package systems.altefen.org.angelapp.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Applies the app's typefaces, loaded from assets/fonts/, to TextViews: OpenSans regular and
 * light for text, and an icon font for the arrow glyphs.
 */
public class FontManager {

    private static final String OPEN_SANS_REGULAR = "fonts/OpenSans-Regular.ttf";
    private static final String OPEN_SANS_LIGHT = "fonts/OpenSans-Light.ttf";
    private static final String FRONT_ICON = "fonts/icons.ttf";

    private static final Map<String, Typeface> typefaces = new HashMap<>();

    private Context context;

    public FontManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOpenSansRegular(TextView textView) {
        apply(textView, OPEN_SANS_REGULAR);
    }

    public void setOpenSansLight(TextView textView) {
        apply(textView, OPEN_SANS_LIGHT);
    }

    public void setFrontIcon(TextView textView) {
        apply(textView, FRONT_ICON);
    }

    /** Sets the font, loading it from the assets the first time it is asked for. */
    private void apply(TextView textView, String font) {
        Typeface typeface = typefaces.get(font);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), font);
            typefaces.put(font, typeface);
        }
        textView.setTypeface(typeface);
    }
}
