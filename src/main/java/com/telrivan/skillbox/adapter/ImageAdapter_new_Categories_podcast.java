/*
 * Shows podcast categories as text-only rows in the app font and reports a tap with the category's
 * name and aid. The title comes from the shared list at bind time. At click time the handler reads
 * the list again, looking up the item by its current adapter position.
 */
package com.telrivan.skillbox.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;
import com.telrivan.skillbox.json.CategoriesPodcast;

import java.util.List;

public class ImageAdapter_new_Categories_podcast extends RecyclerView.Adapter<ImageAdapter_new_Categories_podcast.SingleItemRowHolder> {

    private OnItemClickListenerCategories onItemClickListenerCategories;
    private List<CategoriesPodcast.ResultBean> mResultBeen;
    private Context mContext;


    public ImageAdapter_new_Categories_podcast(Context context, List<CategoriesPodcast.ResultBean> arrayList) {
        this.mContext = context;
        this.mResultBeen = arrayList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return (null != mResultBeen ? mResultBeen.size() : 0);
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, final int i) {

        // Only the title is bound here; the click handler set in the holder constructor reads the
        // item itself, so nothing else needs binding.
        holder.txtTitle.setText(mResultBeen.get(i).getName());

    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_categories_podcast, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        protected TextView txtTitle;

        public SingleItemRowHolder(View view) {
            super(view);
            this.txtTitle = view.findViewById(R.id.txtTitle);
            // The app_font string names an asset path, and a Typeface is built from it once per
            // holder rather than on every bind.
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.app_font));
            txtTitle.setTypeface(tf);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Taps do nothing until setOnItemClickListener has supplied a listener.
                    if (onItemClickListenerCategories != null) {
                        onItemClickListenerCategories.onCategoriesClick(mResultBeen.get(getAdapterPosition()).getName(),
                                mResultBeen.get(getAdapterPosition()).getAid());
                    }

                }
            });
        }
    }

    public void setOnItemClickListener(final OnItemClickListenerCategories onItemClickListenerCategories) {
        this.onItemClickListenerCategories = onItemClickListenerCategories;
    }

    public interface OnItemClickListenerCategories {
        void onCategoriesClick(String name, String aid);
    }

}
