/*
 * Feeds a ListView with nanny rows, each showing a name, a contact number, a photo decoded from
 * Base64 and a selection checkbox whose state is written back into the item. The adapter holds the
 * caller's list as live data plus a snapshot copy made in the constructor, and filter rebuilds the
 * live list from that snapshot by name. Selection is stored on the item objects themselves, so it
 * survives row recycling and filtering, because the snapshot holds the same objects.
 */
package systems.altefen.org.angelapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.db.listsdb.listsobject.NannyObject;

public class NannyAdapter extends BaseAdapter {

    private List<NannyObject> mainDataList = null;
    Context mContext;
    LayoutInflater inflater;
    private Base64 newbase;

    public NannyAdapter(Context context, List<NannyObject> datas) {
        super();

        mContext = context;
        mainDataList = datas;
        inflater = LayoutInflater.from(mContext);

        // Copies the item references once; filter always rebuilds the live list from this copy.
        arraylist = new ArrayList<NannyObject>();
        arraylist.addAll(mainDataList);
    }

    static class ViewHolder {
        protected TextView name;
        protected TextView number;
        protected CheckBox check;
        protected ImageView image;
    }

    @Override
    public int getCount() {
        return mainDataList.size();
    }

    @Override
    public NannyObject getItem(int position) {
        return mainDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;
        // A null view means a new row must be inflated; otherwise the holder stored in the row's
        // tag is reused.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.graduation_list_row, null);

            // Locate the views in graduation_list_row.xml
            holder.name = (TextView) view.findViewById(R.id.nannyname);
            holder.number = (TextView) view.findViewById(R.id.contactno);
            holder.check = (CheckBox) view.findViewById(R.id.contactcheck);
            holder.image = (ImageView) view.findViewById(R.id.nannyimage);

            view.setTag(holder);
            view.setTag(R.id.nannyname, holder.name);
            view.setTag(R.id.contactno, holder.number);
            view.setTag(R.id.contactcheck, holder.check);


        } else {
            holder = (ViewHolder) view.getTag();
        }


        // A new listener is attached on each bind. It reads the position from the checkbox tag
        // instead of capturing it, so it always acts on whichever item the recycled row currently
        // shows.
        holder.check
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        int getPosition = (Integer) buttonView.getTag();  // Here we get the position that we have set for the checkbox using setTag.
                        mainDataList.get(getPosition).setSelected(buttonView.isChecked()); // Set the value of checkbox to maintain its state.

                    }
                });

        // This must come before setChecked below. setChecked can fire the listener, and a stale
        // tag from the row's previous item would send the new state to that other item.
        holder.check.setTag(position); // The checked-change listener reads the row position from this tag.


        holder.name.setText(mainDataList.get(position).getNannyName());
        holder.number.setText(mainDataList.get(position).getContactNo());

            // Decodes twice per bind, once to test and once to display. A null or empty string, or
            // bytes that are not an image, give null and the launcher icon.
            if(getByteContactPhoto(mainDataList.get(position).getImage()) == null){
                holder.image.setImageResource(R.drawable.ic_launcher);
            }else{
                holder.image.setImageBitmap(getByteContactPhoto(mainDataList.get(position).getImage()));
            }


        // Set the results into checkboxes based on their selection.
        holder.check.setChecked(mainDataList.get(position).isSelected());

        return view;
    }

    // Filters the list by student name
    public void filter(String charText) {
        // Case-insensitive name match; for example "ann" keeps both "Anne" and "Joanna".
        charText = charText.toLowerCase(Locale.getDefault());
        mainDataList.clear();
        // Empty text restores every item from the snapshot.
        if (charText.length() == 0) {
            mainDataList.addAll(arraylist);
        } else {
            for (NannyObject nanny : arraylist) {
                if (nanny.getNannyName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    mainDataList.add(nanny);
                }
            }
        }
        // Makes the attached list re-query getCount and getView for the filtered contents.
        notifyDataSetChanged();
    }
    private ArrayList<NannyObject> arraylist;

    public Bitmap getByteContactPhoto(String bb) {
        Bitmap bitmap = null;
        // Returns null without decoding for a null or empty string. Malformed Base64 makes
        // Base64.decode throw IllegalArgumentException instead of returning null.
        if (bb != null && !bb.equals("")) {
            byte[] encodeByte = newbase.decode(bb, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        }
        return bitmap;
    }

}
