/*
 * Shows a list of products as rows with a cover image and a title, and reports taps to a listener.
 * RecyclerView creates rows through onCreateViewHolder and fills them in onBindViewHolder from the
 * shared list. Each row's click handler looks up the tapped product again by its current adapter
 * position. It then passes that product's type and parent aid to the listener set with
 * setOnItemClickListener, if one has been set.
 */
package com.telrivan.skillbox.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;
import com.telrivan.skillbox.json.Product;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.SingleItemRowHolder> {

    private OnItemClickListener onItemClickListener;
    private List<Product.ResultBean> mResultBeen;
    private Context mContext;
    /**
     * Holds one past the index of the most recently bound row; every call to onBindViewHolder
     * overwrites it.
     */
    int position=0;

    public ImageAdapter(Context context, List<Product.ResultBean> arrayList) {
        this.mContext = context;
        this.mResultBeen = arrayList;
    }

    /**
     * Converts density-independent pixels to whole pixels, rounding to the nearest: at density
     * 2.0, 8.3 dp gives 16.6 + 0.5 = 17.1, which the cast cuts to 17.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        return (null != mResultBeen ? mResultBeen.size() : 0);
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, final int i) {

        position=i+1;

        // Html.fromHtml parses markup and entities in the title, and toString keeps only the plain
        // text, dropping any styling.
        holder.txtTitle.setText(Html.fromHtml(mResultBeen.get(i).getTitle()).toString());

        // Both the memory and disk caches are switched off, so every bind loads the cover from its
        // source again; ic_book is shown if loading fails.
        Glide.with(mContext).load(mResultBeen.get(i).getCover_image())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.ic_book)
                .into(holder.imgThumb);

    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_releases, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        protected ImageView	imgThumb;
        protected TextView txtTitle;

        public SingleItemRowHolder(View view) {
            super(view);
            this.imgThumb = (ImageView) view.findViewById(R.id.imgThumb);
            this.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind, so the
                    // lookup follows rows that moved after they were bound.
                    if (onItemClickListener != null) {
                        onItemClickListener.onPositiveViewClick(mResultBeen.get(getAdapterPosition()).getType(),
                                mResultBeen.get(getAdapterPosition()).getParent_aid());
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onPositiveViewClick(String type,String parent_aid);
    }

}
