package systems.altefen.org.angelapp.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Applies the app's typefaces, loaded from assets/fonts/, to TextViews: OpenSans regular and
 * light for text, and an icon font for the arrow glyphs.
 */
public class FontManager {

    private static final String OPEN_SANS_REGULAR = "fonts/OpenSans-Regular.ttf";
    private static final String OPEN_SANS_LIGHT = "fonts/OpenSans-Light.ttf";
    private static final String FRONT_ICON = "fonts/icons.ttf";

    private static Typeface regular;
    private static Typeface light;
    private static Typeface icon;

    private Context context;

    public FontManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOpenSansRegular(TextView textView) {
        if (regular == null) {
            regular = Typeface.createFromAsset(context.getAssets(), OPEN_SANS_REGULAR);
        }
        textView.setTypeface(regular);
    }

    public void setOpenSansLight(TextView textView) {
        if (light == null) {
            light = Typeface.createFromAsset(context.getAssets(), OPEN_SANS_LIGHT);
        }
        textView.setTypeface(light);
    }

    public void setFrontIcon(TextView textView) {
        if (icon == null) {
            icon = Typeface.createFromAsset(context.getAssets(), FRONT_ICON);
        }
        textView.setTypeface(icon);
    }
}
