package systems.altefen.org.angelapp.listsdb;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter for CountyList items; each row shows the item's name.
 */
public class CountyListAdapter extends ArrayAdapter<CountyList> {

    public CountyListAdapter(Context context, int resource, ArrayList<CountyList> items) {
        super(context, resource, items);
    }
}
