/*
 * Binds home menu entries to a RecyclerView, one row per entry showing a name, a description and
 * an icon view, all styled through FontManager. A tap on a row is forwarded to an
 * OnItemClickListener along with the tapped position.
 */
package systems.altefen.org.angelapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.listsdb.LVObject7;
import systems.altefen.org.angelapp.utils.FontManager;

public class HomeListAdapter extends RecyclerView.Adapter<HomeListViewHolder> {

    private List<LVObject7> productList;
    private OnItemClickListener listener;
    private Context context;
    private FontManager FM;
    /**
     * The click handler reads this field when a click happens, so rows that are already bound use
     * the new listener.
     */
    public void setOnItemClickListener(final OnItemClickListener listener)
    {
        this.listener = listener;
    }


    public HomeListAdapter(Context context, List<LVObject7> productList, OnItemClickListener listener) {
        this.context = context;
        this.productList = productList;
        this.listener = listener;
        this.FM = new FontManager(context);
    }

    @NonNull
    @Override
    public HomeListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false so layout params come from the
        // RecyclerView, which attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row7, parent, false);

        return new HomeListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeListViewHolder holder, final int position) {
        final LVObject7 LV = productList.get(position);
        String description = LV.getDescription();

        holder.desc.setText(description);
        holder.title.setText(LV.getName());

        // Fonts are applied on every bind rather than once per holder, so each recycled row gets
        // them again.
        FM.setOpenSansRegular(holder.title);
        FM.setOpenSansLight(holder.desc);
        FM.setFrontIcon(holder.go);

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                // Passes the position captured at bind time and calls the interface method that
                // shares the setter's name.
                listener.setOnItemClickListener(view,position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Looks up a drawable's id by name in the given package. Resources.getIdentifier returns 0
     * when no such drawable exists, and any exception is rethrown as a RuntimeException.
     */
    private int getResourceId(@NonNull Context context, @NonNull String pVariableName, @NonNull String pPackageName) throws RuntimeException
    {
        try {
            return context.getResources().getIdentifier(pVariableName, "drawable", pPackageName);
        } catch (Exception e) {
            throw new RuntimeException("Error getting Resource ID.", e);
        }
    }

    /**
     * This is the callback for row taps and receives the row's view and its adapter position.
     */
    public interface OnItemClickListener
    {
        public void setOnItemClickListener(View view, int position);
    }


}
