package systems.altefen.org.angelapp.listsdb;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter for durations; each row shows the duration's name.
 */
public class DurationTypeAdapter extends ArrayAdapter<DurationType> {

    public DurationTypeAdapter(Context context, int resource, ArrayList<DurationType> durations) {
        super(context, resource, durations);
    }
}
