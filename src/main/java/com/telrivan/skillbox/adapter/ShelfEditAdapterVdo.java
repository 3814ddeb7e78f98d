/*
 * Mirrors the shelf edit adapter for video entries. It binds string maps with "path",
 * "cover_image", "title" and "author" into rows inflated from list_shelf_vdo_edit, and uses ic_vdo
 * as the cover fallback. CheckViewLayout must be called with "list" for authors to appear; any
 * other value, or none, counts as grid. Row taps go to a ClickListenerShelfEdit with the row
 * position and the full list.
 */
package com.telrivan.skillbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;
import com.telrivan.skillbox.click.ClickListenerShelfEdit;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;

public class ShelfEditAdapterVdo extends RecyclerView.Adapter<ShelfEditAdapterVdo.ViewHolder>  {
    private static final int LIST_ITEM = 0;
    private static final int GRID_ITEM = 1;
    /**
     * Empty until CheckViewLayout is called, and that empty value counts as grid.
     */
    String switchView = "";
    private Context mContext;
    private ArrayList<HashMap<String, String>> mPosts;

    public String CheckViewLayout(String view) {
        switchView = view;
        return view;
    }

    public ShelfEditAdapterVdo(Context context, ArrayList<HashMap<String, String>> posts) {
        mContext = context;
        mPosts = posts;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is ignored, so list and grid modes share this single layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_shelf_vdo_edit, parent, false);

        return new ViewHolder(view);

    }

    @Override
    public int getItemViewType(int position) {

        if (switchView.equals("list")) {
            return LIST_ITEM;
        } else {
            return GRID_ITEM;
        }

    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Each row must carry a "path" value, since toString on a missing key's null throws before
        // the cover, title or author is set.
        if (mPosts.get(position).get("path").toString()!=null) {
            // When Glide cannot load the cover, the video placeholder ic_vdo is shown instead of
            // the book icon.
            Glide.with(mContext).load(mPosts.get(position).get("cover_image")).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.ic_vdo).into(holder.imgThumb);
            holder.txtTitle.setText(mPosts.get(position).get("title"));
            if (switchView.equals("list")) {
                holder.txtAuthor.setText(mPosts.get(position).get("author"));
            }
        }


    }


    @Override
    public int getItemCount() {
        return mPosts.size();
    }

    /**
     * Each holder looks up its thumbnail, title and author views once and makes the whole row
     * clickable.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgThumb;
        TextView txtTitle;
        TextView txtAuthor;


        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            imgThumb = (ImageView) view.findViewById(R.id.imgThumb);
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            txtAuthor = (TextView) view.findViewById(R.id.txtAuthor);


        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be NO_POSITION (-1) while a row is leaving, so the listener
            // must check it before indexing the list.
            if (clicklistener != null) {
                clicklistener.itemClicked(v, getAdapterPosition(),mPosts);
            }
        }
    }

    /**
     * Null until setClickListener is called, and clicks are dropped until then.
     */
    private ClickListenerShelfEdit clicklistener = null;

    public void setClickListener(ClickListenerShelfEdit clickListener) {
        clicklistener = clickListener;
    }
}
