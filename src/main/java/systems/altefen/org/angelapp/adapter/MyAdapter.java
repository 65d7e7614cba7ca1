/*
 * Shows nannies in a RecyclerView. Each row gets a name, contact number, company, an integer
 * rating shown as stars and as text, a booked status, a photo and a company logo. Photos and logos
 * go through an ImageLoader, with the launcher icon used when the string is missing. A button on
 * each row opens the phone dialer with that nanny's number. The list given to the constructor is
 * kept and handed back by getItems.
 */
package systems.altefen.org.angelapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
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

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {


    /**
     * The holder looks up the row's views once when it is created, so each bind only sets values.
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
        protected TextView bookedstatus;

        public ViewHolder(View v) {
            super(v);

            tvItem = (TextView) v.findViewById(R.id.nannyname);
            bookedstatus = (TextView) v.findViewById(R.id.textViewStatus);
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
     * A new loader is created in every onCreateViewHolder, so all rows bind through the loader
     * made for the most recently created holder.
     */
    public ImageLoader imageLoader;
    private Base64 newbase;

    public MyAdapter(Context mContext, List<NannyObject> items) {
        this.items = items;
        this.mContext = mContext;
    }

    @Override
    public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the parent's context for inflation and for the loader; this local shadows the field
        // of the same name.
        Context mContext = parent.getContext();
        // The parent is passed with attachToRoot false so layout params come from the
        // RecyclerView, which attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_main, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        imageLoader = new ImageLoader(mContext);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyAdapter.ViewHolder holder, final int position) {
        String nannyname = items.get(position).getNannyName();
        String contactno = items.get(position).getContactNo();
        String company = items.get(position).getCompany();
        int nannyratingvaluebinding = items.get(position).getRatingnumber();
        String nannybookedstatus = items.get(position).getBookedstatus();

        holder.tvItem.setText(nannyname);
        holder.number.setText(contactno);
        // The int rating is widened to float for the stars; for example 4 shows four stars and the
        // text " 4" beside them.
        holder.nannyrating.setRating(nannyratingvaluebinding);
        holder.nannyratingvalue.setText(" "+nannyratingvaluebinding);
        holder.company.setText(company);
        // "available", in any letter case, shows an empty status; any other value, such as
        // "Booked", is shown as it is.
        if(nannybookedstatus.equalsIgnoreCase("available")){
            holder.bookedstatus.setText("");
        }else{
            holder.bookedstatus.setText(nannybookedstatus);
        }

        // A null or empty image string falls back to the launcher icon. Setting the icon also
        // replaces a recycled row's earlier image.
        if(items.get(position).getImage() == null || items.get(position).getImage().equals("")){
            holder.image.setImageResource(R.drawable.ic_launcher);
        }else{
            imageLoader.DisplayImage(items.get(position).getImage(), holder.image);
        }

        if(items.get(position).getCompanylogo() == null || items.get(position).getCompanylogo().equals("")){
            holder.companyimage.setImageResource(R.drawable.ic_launcher);
        }else{
            imageLoader.DisplayImage(items.get(position).getCompanylogo(), holder.companyimage);
        }

        holder.nannycall.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v)

            {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call. The number is the one captured during this bind.
                v.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactno)));
            }

        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    /**
     * Returns the adapter's own list, so changes made through it show after the caller notifies
     * the adapter.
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
