/*
 * Lists companies in a RecyclerView, one row each with a name, a description and an image. The
 * image string goes to an ImageLoader, or the launcher icon is used when that string is null or
 * empty.
 */
package systems.altefen.org.angelapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.imageload.ImageLoader;
import systems.altefen.org.angelapp.listsdb.CompanyObject;

public class MyCompaniesAdapter extends RecyclerView.Adapter<MyCompaniesAdapter.ViewHolder> {


    public class ViewHolder extends RecyclerView.ViewHolder {

        protected ImageView image;
        protected TextView company;
        protected TextView companydescription;

        public ViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.companyimage);
            company = (TextView) v.findViewById(R.id.companyname);
            companydescription = (TextView) v.findViewById(R.id.companyDescription);
        }


    }

    private final List<CompanyObject> items;
    Context mContext;
    /**
     * This is replaced by a new loader each time a holder is created, and binds use the latest
     * one.
     */
    ImageLoader imageLoader;
    private Base64 newbase;

    public MyCompaniesAdapter(Context mContext, List<CompanyObject> items) {
        this.items = items;
        this.mContext = mContext;
    }

    @Override
    public MyCompaniesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context mContext = parent.getContext();
        // The parent is passed with attachToRoot false so layout params come from the
        // RecyclerView, which attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_main_2, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        imageLoader = new ImageLoader(mContext);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyCompaniesAdapter.ViewHolder holder, final int position) {
        String companyname = items.get(position).getCompanyName();
        String description = items.get(position).getDescription();


        holder.company.setText(companyname);
        holder.companydescription.setText(description);

        // Logs the image string at error level on every bind, including when it is null.
        Log.e("photos ",items.get(position).getImage()+" - is data");

        // The fallback icon also overwrites the image a recycled row showed for an earlier
        // company.
        if(items.get(position).getImage() == null || items.get(position).getImage().equals("")){
            holder.image.setImageResource(R.drawable.ic_launcher);
        }else{
            imageLoader.DisplayImage(items.get(position).getImage(), holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    /**
     * Returns the same list object passed to the constructor.
     */
    public List<CompanyObject> getItems() {
        return items;
    }
    public Bitmap getByteNannyPhoto(String bb) {
        // Base64.decode is static, so this call does not need the field to hold an instance.
        // BitmapFactory returns null when the bytes are not an image.
        byte[] encodeByte = newbase.decode(bb, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        return bitmap;
    }

}
