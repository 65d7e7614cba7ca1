package systems.altefen.org.angelapp.listsdb;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter for NannyListInfo items; each row shows the item's name.
 */
public class NannyInfoAdapter extends ArrayAdapter<NannyListInfo> {

    public NannyInfoAdapter(Context context, int resource, ArrayList<NannyListInfo> items) {
        super(context, resource, items);
    }
}
