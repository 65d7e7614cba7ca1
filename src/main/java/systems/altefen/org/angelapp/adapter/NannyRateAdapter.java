/*
 * Shows nannies in a RecyclerView for rating. Each row gets a name, contact number, company, an
 * integer rating as stars and text, a photo and a company logo. Images are loaded through an
 * ImageLoader, with the launcher icon as fallback. A button on each row opens the phone dialer
 * with that number. The list given to the constructor is kept and returned by getItems.
 */
package systems.altefen.org.angelapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.imageload.ImageLoader;
import systems.altefen.org.angelapp.listsdb.NannyObject;

public class NannyRateAdapter extends RecyclerView.Adapter<NannyRateAdapter.ViewHolder> {


    /**
     * The holder looks up the row's views once at creation, so each bind only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvItem;
        protected ImageView image;

        protected TextView number;
        protected Button nannycall;

        protected RatingBar nannyrating;
        protected TextView company;
        protected TextView nannyratingvalue;

        protected ImageView companyimage;


        public ViewHolder(View v) {
            super(v);

            tvItem = (TextView) v.findViewById(R.id.nannyname);
            image = (ImageView) v.findViewById(R.id.nannyimage);
            companyimage = (ImageView) v.findViewById(R.id.companyimage);
            number = (TextView) v.findViewById(R.id.nannyno);
            nannycall = (Button) v.findViewById(R.id.buttonCallNanny);
            nannyrating = (RatingBar) v.findViewById(R.id.ratingBar1);
            company = (TextView) v.findViewById(R.id.nannyCompany);
            nannyratingvalue = (TextView) v.findViewById(R.id.nannyRatingValue);
        }


    }

    private final List<NannyObject> items;
    Context mContext;
    /**
     * A new loader is created in every onCreateViewHolder, so binds use the one made for the most
     * recently created holder.
     */
    public ImageLoader imageLoader;
    private Base64 newbase;

    public NannyRateAdapter(Context mContext, List<NannyObject> items) {
        this.items = items;
        this.mContext = mContext;
    }

    @Override
    public NannyRateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context mContext = parent.getContext();
        // The parent is passed with attachToRoot false so layout params come from the
        // RecyclerView, which attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_nanny_rate, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        imageLoader = new ImageLoader(mContext);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NannyRateAdapter.ViewHolder holder, final int position) {
        String nannyname = items.get(position).getNannyName();
        String contactno = items.get(position).getContactNo();
        String company = items.get(position).getCompany();
        int nannyratingvaluebinding = items.get(position).getRatingnumber();

        holder.tvItem.setText(nannyname);
        holder.number.setText(contactno);
        // The int rating is widened to float for the stars; for example 3 shows three stars and
        // the text " 3".
        holder.nannyrating.setRating(nannyratingvaluebinding);
        holder.nannyratingvalue.setText(" "+nannyratingvaluebinding);
        holder.company.setText(company);

        // A null or empty photo string falls back to the launcher icon, which also replaces a
        // recycled row's old photo.
        if(items.get(position).getImage() == null || items.get(position).getImage().equals("")){
            holder.image.setImageResource(R.drawable.ic_launcher);
        }else{
            imageLoader.DisplayImage(items.get(position).getImage(), holder.image);
        }

        if(items.get(position).getCompanylogo() == null || items.get(position).getCompanylogo().equals("")){
            // Logs the logo string at error level in both branches, so a missing logo shows up in
            // the log as "null data" or " data".
            Log.e("image is ", items.get(position).getCompanylogo()+" data");
            holder.companyimage.setImageResource(R.drawable.ic_launcher);
        }else{
            Log.e("image is ", items.get(position).getCompanylogo()+" data");
            imageLoader.DisplayImage(items.get(position).getCompanylogo(), holder.companyimage);
        }

        holder.nannycall.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v)

            {
                // ACTION_DIAL opens the dialer with the captured number filled in but does not
                // place the call.
                v.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactno)));
            }

        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    /**
     * Returns the adapter's own list, so callers must notify the adapter after changing it.
     */
    public List<NannyObject> getItems() {
        return items;
    }
    public Bitmap getByteNannyPhoto(String bb) {
        // Base64.decode is static, so the call does not need the field to hold an instance. The
        // result is null when the bytes are not an image.
        byte[] encodeByte = newbase.decode(bb, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        return bitmap;
    }

}
