package systems.altefen.org.angelapp.listsdb;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter for BloodGroup items; each row shows the group's name.
 */
public class BloodGroupAdapter extends ArrayAdapter<BloodGroup> {

    public BloodGroupAdapter(Context context, int resource, ArrayList<BloodGroup> items) {
        super(context, resource, items);
    }
}
