package systems.altefen.org.angelapp.listsdb;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter for ChildListInfo items; each row shows the item's name.
 */
public class ChildInfoAdapter extends ArrayAdapter<ChildListInfo> {

    public ChildInfoAdapter(Context context, int resource, ArrayList<ChildListInfo> items) {
        super(context, resource, items);
    }
}
