/*
 * Shows main product categories as rows with an image and a title, choosing Thai or default names
 * by the saved language, and reports taps with the shown name and the category's aid.
 * onCreateViewHolder reads the language setting into a field. Both onBindViewHolder and each row's
 * click handler read that field, so the name sent to the listener matches the one on screen.
 */
package com.telrivan.skillbox.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.json.Categories;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class ImageAdapter_new_Categories extends RecyclerView.Adapter<ImageAdapter_new_Categories.SingleItemRowHolder> {

    private OnItemClickListenerCategories onItemClickListenerCategories;
    private List<Categories.ResultBean> mResultBeen;
    private Context mContext;

    /**
     * Language code from preferences: "th" selects Thai names, and any other value, including the
     * empty default, selects the default names.
     */
    String language;

    public ImageAdapter_new_Categories(Context context, List<Categories.ResultBean> arrayList) {
        this.mContext = context;
        this.mResultBeen = arrayList;
    }

    @Override
    public int getItemCount() {
        return (null != mResultBeen ? mResultBeen.size() : 0);
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, final int i) {

        // RecyclerView always creates a holder before binding it, so language has been read by the
        // time this runs.
        if (language.equals("th")) {
            holder.txtTitle.setText(mResultBeen.get(i).getProduct_main_name_th());

        } else {
            holder.txtTitle.setText(mResultBeen.get(i).getProduct_main_name());
        }

        // asBitmap decodes the image as a still bitmap, and ALL keeps both the source and the
        // resized result on disk, so a row that scrolls back into view reads from the cache.
        // ic_banner fills the view while the image loads and after a failure.
        Glide.with(mContext).load(mResultBeen.get(i).getProduct_main_image())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_banner)
                .error(R.drawable.ic_banner)
                .into(holder.imgThumb);

    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // The setting is read again on each holder creation, and because the field is shared, rows
        // bound afterwards all use the latest value read.
        MySharedPreferences prefs = MySharedPreferences.getInstance(mContext, "my_user_prefs");
        language = prefs.getString("language", "");

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_new_categories, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        protected ImageView imgThumb;
        protected TextView txtTitle;

        public SingleItemRowHolder(View view) {
            super(view);
            this.imgThumb = (ImageView) view.findViewById(R.id.imgThumb);
            this.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.app_font));
            txtTitle.setTypeface(tf);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (onItemClickListenerCategories != null) {
                        // Picks the name field by the same rule as onBindViewHolder; the aid is
                        // the same in both branches.
                        if (language.equals("th")){
                            onItemClickListenerCategories.onCategoriesClick(mResultBeen.get(getAdapterPosition()).getProduct_main_name_th(),
                                    mResultBeen.get(getAdapterPosition()).getProduct_main_aid());
                        }else {
                            onItemClickListenerCategories.onCategoriesClick(mResultBeen.get(getAdapterPosition()).getProduct_main_name(),
                                    mResultBeen.get(getAdapterPosition()).getProduct_main_aid());
                        }
                    }

                }
            });
        }
    }

    public void setOnItemClickListenerCategories(final OnItemClickListenerCategories onItemClickListenerCategories) {
        this.onItemClickListenerCategories = onItemClickListenerCategories;
    }

    public interface OnItemClickListenerCategories {
        void onCategoriesClick(String name, String aid);
    }

}
