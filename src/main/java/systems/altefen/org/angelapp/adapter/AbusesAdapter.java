/*
 * Feeds a ListView with abuse case rows and can narrow the rows by text. The constructor keeps the
 * caller's list as the live data that getCount, getItem and getView read, and also copies it into
 * a snapshot. filter clears the live list, refills it from that snapshot and asks the list to
 * redraw. Each row shows a title, details, status and location, plus police, chief and health
 * officer lines that appear only when they hold a real value.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.db.listsdb.listsobject.AbusesObject;

public class AbusesAdapter extends BaseAdapter {

    /**
     * This is the same list object the caller passed in, not a copy, so filter's clear and refill
     * change the caller's list too.
     */
    private List<AbusesObject> mainDataList = null;
    Context mContext;
    LayoutInflater inflater;
    private Base64 newbase;

    public AbusesAdapter(Context context, List<AbusesObject> datas) {
        super();

        mContext = context;
        mainDataList = datas;
        inflater = LayoutInflater.from(mContext);

        // The snapshot is taken once, here, and filter always rebuilds from it, so items the
        // caller adds to its own list later are dropped by the next filter call.
        arraylist = new ArrayList<AbusesObject>();
        arraylist.addAll(mainDataList);
    }

    static class ViewHolder {
        protected TextView title, chief, price, police, hospital;
        protected TextView nos;
        protected TextView date;
    }

    @Override
    public int getCount() {
        return mainDataList.size();
    }

    @Override
    public AbusesObject getItem(int position) {
        return mainDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it shifts whenever filter changes which items are shown.
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;
        // A null view means there is no recycled row to reuse; otherwise the holder stored in the
        // row's tag is reused, so the view lookups run only once per row view.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.abuse_list_row, null);

            // Locate the TextViews in abuse_list_row.xml
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.nos = (TextView) view.findViewById(R.id.nos);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.price = (TextView) view.findViewById(R.id.price);
            holder.chief = (TextView) view.findViewById(R.id.chief);
            holder.police = (TextView) view.findViewById(R.id.police);
            holder.hospital = (TextView) view.findViewById(R.id.hospital);

            view.setTag(holder);
            // Each TextView is also stored under its own id key; these keyed tags are separate
            // from the holder tag that the else branch reads back.
            view.setTag(R.id.title, holder.title);
            view.setTag(R.id.date, holder.date);
            view.setTag(R.id.nos, holder.nos);
            view.setTag(R.id.price, holder.price);
            view.setTag(R.id.police, holder.police);
            view.setTag(R.id.chief, holder.chief);
            view.setTag(R.id.hospital, holder.hospital);


        } else {
            holder = (ViewHolder) view.getTag();
        }


        // For example, type "Physical" and case number 12 give "Physical Abuse. Case#12".
        holder.title.setText(mainDataList.get(position).getAbuseType()+" Abuse. Case#" + mainDataList.get(position).getCaseNumber());
        holder.nos.setText(mainDataList.get(position).getAbuseDetails());
        holder.price.setText(mainDataList.get(position).getStatus());
        // Joins the four location fields with "|", so area, village, subvillage and location read
        // as "A|V|S|L".
        holder.date.setText(mainDataList.get(position).getLocation_area()+"|"+ mainDataList.get(position).getVillage()+"|"+ mainDataList.get(position).getSubvillage()+"|"+ mainDataList.get(position).getLocation());


        // The line is shown only when the value is non-empty and is not the text "null" in any
        // letter case. Visibility is set in both branches because a recycled row may still carry
        // an earlier item's state.
        if(!mainDataList.get(position).getAccepted_by_police().isEmpty()&&!mainDataList.get(position).getAccepted_by_police().equalsIgnoreCase("null")){
            holder.police.setVisibility(View.VISIBLE);
            holder.police.setText("Police :"+ mainDataList.get(position).getAccepted_by_police());
        }else{
            holder.police.setVisibility(View.GONE);
        }

        if(!mainDataList.get(position).getAccepted_by_chief().isEmpty()&&!mainDataList.get(position).getAccepted_by_chief().equalsIgnoreCase("null")){
            holder.chief.setVisibility(View.VISIBLE);
            // The label follows the verifier: a verify role equal to "Community Health Volunteer",
            // ignoring case, gives "CHV :", and any other role gives "Chief :".
            holder.chief.setText((mainDataList.get(position).getVerifyrole().equalsIgnoreCase("Community Health Volunteer")?"CHV :":"Chief :")+ mainDataList.get(position).getAccepted_by_chief());
        }else{
            holder.chief.setVisibility(View.GONE);

        }

        if(!mainDataList.get(position).getAccepted_by_hospital().isEmpty()&&!mainDataList.get(position).getAccepted_by_hospital().equalsIgnoreCase("null")){
            holder.hospital.setVisibility(View.VISIBLE);
            holder.hospital.setText("Health Officer :"+ mainDataList.get(position).getAccepted_by_hospital());
        }else{
            holder.hospital.setVisibility(View.GONE);
        }
        return view;
    }

    // Filters the list by abuse details
    public void filter(String charText) {
        // The search text and each item's details are lower-cased with the device locale, so
        // matching ignores case; for example "NEG" matches details containing "neglect".
        charText = charText.toLowerCase(Locale.getDefault());
        mainDataList.clear();
        // Empty text restores every item from the snapshot.
        if (charText.length() == 0) {
            mainDataList.addAll(arraylist);
        } else {
            for (AbusesObject abuse : arraylist) {
                if (abuse.getAbuseDetails().toLowerCase(Locale.getDefault()).contains(charText)) {
                    mainDataList.add(abuse);
                }
            }
        }
        // Makes the attached list re-query getCount and getView for the new contents.
        notifyDataSetChanged();
    }
    private ArrayList<AbusesObject> arraylist;

    public Bitmap getBytePhoto(String bb) {
        // Base64.decode is static, so this call goes through the class and does not need the field
        // to hold an instance. BitmapFactory returns null when the decoded bytes are not an image.
        byte[] encodeByte = newbase.decode(bb, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        return bitmap;
    }

}
