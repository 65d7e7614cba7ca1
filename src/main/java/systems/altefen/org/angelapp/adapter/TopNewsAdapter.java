/*
 * Binds a list of news items to list rows and supports filtering them by title. The constructor
 * keeps the caller's list as the live data and copies its items into a separate snapshot. Each row
 * is inflated once, its child views are cached in a holder stored as the view's tag, and recycled
 * rows reuse that holder. Filtering clears the live list and refills it from the snapshot, then
 * tells the list to redraw.
 */
package systems.altefen.org.angelapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.db.listsdb.listsobject.TopNewsObject;

public class TopNewsAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater inflater;
    private List<TopNewsObject> mainDataList = null;
    /**
     * Full snapshot taken at construction; filter always rebuilds from it, so items added to the
     * caller's list later are dropped by the next filter.
     */
    private ArrayList<TopNewsObject> arraylist;

    private Base64 newbase;

    public TopNewsAdapter(Context context, List<TopNewsObject> mainDataListNews){

        this.mContext = context;
        // The list is not copied, so filter clears and refills the caller's own list.
        mainDataList = mainDataListNews;
        inflater = LayoutInflater.from(this.mContext);
        arraylist = new ArrayList<TopNewsObject>();
        arraylist.addAll(mainDataList);

    }


    static class ViewHolder {

        protected TextView newstitle;
        protected TextView newsdescription;
        protected TextView newstime;
        protected ImageView newsimage;

    }


    @Override
    public int getCount() {
        return mainDataList.size();
    }

    @Override
    public TopNewsObject getItem(int i) {
        return mainDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        View newsView;
        // A null view means there is no recycled row to reuse, so a new row is inflated and its
        // child views are looked up once.
        if (view == null) {

            holder = new ViewHolder();
            newsView = inflater.inflate(R.layout.news_list_row, null);

            // title
            holder.newstitle = (TextView) newsView.findViewById(R.id.news_title);

            // description
            holder.newsdescription = (TextView) newsView.findViewById(R.id.news_description);

            // time
            holder.newstime = (TextView) newsView.findViewById(R.id.news_time);

            // thumbnail
            holder.newsimage = (ImageView) newsView.findViewById(R.id.news_image);

            newsView.setTag(holder);


            newsView.setTag(R.id.news_title, holder.newstitle);
            newsView.setTag(R.id.news_description, holder.newsdescription);
            newsView.setTag(R.id.news_time, holder.newstime);

        } else {

            holder = (ViewHolder) view.getTag();
            newsView = view;

        }
        // Set the results into TextViews
        holder.newstitle.setText(mainDataList.get(i).getNewsTitle());
        // The description is rendered as HTML rather than shown as raw text.
        holder.newsdescription.setText(Html.fromHtml(mainDataList.get(i).getNewsDescription()));
        holder.newstime.setText(mainDataList.get(i).getNewsTime());
        // Set the results into ImageView
        if (mainDataList.get(i).getNewsImage() == null) {
            holder.newsimage.setImageResource(R.drawable.ic_launcher);
        }else {
            Bitmap decNewsimage = getBytePhoto(mainDataList.get(i).getNewsImage());
            holder.newsimage.setImageBitmap(decNewsimage);
        }

        return newsView;
    }

    // Filter search
    public void filter(String newsQuery) {

        newsQuery = newsQuery.toLowerCase(Locale.getDefault());
        mainDataList.clear();

        // An empty query restores every item; otherwise the match is a case-insensitive substring
        // test, so "rain" matches the title "Heavy RAIN".
        if (newsQuery.length() == 0) {
            mainDataList.addAll(arraylist);

        } else {

            for (TopNewsObject wp : arraylist) {

                if (wp.getNewsTitle().toLowerCase(Locale.getDefault()).contains(newsQuery)) {

                    mainDataList.add(wp);

                }

            }

        }
        notifyDataSetChanged();

    }


    public Bitmap getBytePhoto(String string) {

        // Base64.decode throws on malformed input, and decodeByteArray returns null for bytes that
        // are not an image, which leaves the row's image blank.
        byte[] photobytes = Base64.decode(string, Base64.DEFAULT);
        Bitmap b = BitmapFactory.decodeByteArray(photobytes, 0, photobytes.length);
        return b;
    }

}
