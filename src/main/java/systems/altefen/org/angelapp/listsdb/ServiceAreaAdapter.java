package systems.altefen.org.angelapp.listsdb;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter for service areas; each row shows the area's name.
 */
public class ServiceAreaAdapter extends ArrayAdapter<ServiceArea> {

    public ServiceAreaAdapter(Context context, int resource, ArrayList<ServiceArea> areas) {
        super(context, resource, areas);
    }
}
