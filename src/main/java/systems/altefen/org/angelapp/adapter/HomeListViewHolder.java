/*
 * Finds a home menu row's title, description and go TextViews once, when the holder is made, so
 * binding can set their text without searching the row again.
 */
package systems.altefen.org.angelapp.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import systems.altefen.org.angelapp.R;

/**
 * Holds the three TextViews of a list_row7 home menu row.
 */
public class HomeListViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public TextView desc;
    public TextView go;

    public HomeListViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
        desc = (TextView) itemView.findViewById(R.id.desc);
        go = (TextView) itemView.findViewById(R.id.go);
    }
}
