/*
 * Shows shelf entries, each a string map with "path", "cover_image", "title" and "author", in a
 * RecyclerView built from the list_shelf_edit layout. CheckViewLayout switches the mode, and only
 * "list" fills in the author. Covers load through Glide, with ic_book shown when loading fails.
 * Row taps go to a ClickListenerShelfEdit, which receives the row position and the full list.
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

public class ShelfEditAdapter extends RecyclerView.Adapter<ShelfEditAdapter.ViewHolder>  {
    private static final int LIST_ITEM = 0;
    private static final int GRID_ITEM = 1;
    /**
     * Starts empty, and an empty value counts as grid, so the author stays unset until
     * CheckViewLayout("list") is called.
     */
    String switchView = "";
    private Context mContext;
    private ArrayList<HashMap<String, String>> mPosts;

    public String CheckViewLayout(String view) {
        switchView = view;
        return view;
    }

    public ShelfEditAdapter(Context context, ArrayList<HashMap<String, String>> posts) {
        mContext = context;
        mPosts = posts;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // One layout serves both view types; getItemViewType only reports the mode.
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_shelf_edit, parent, false);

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

        // Each row must carry a "path" value, since toString on the null from a missing key would
        // throw before anything is bound.
        if (mPosts.get(position).get("path").toString()!=null) {
            Glide.with(mContext).load(mPosts.get(position).get("cover_image")).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.ic_book).into(holder.imgThumb);
            holder.txtTitle.setText(mPosts.get(position).get("title"));
            // In grid mode the author view is not written, so a recycled holder keeps the text it
            // was last given.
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
     * The whole inflated row is the click target, and its three child views are looked up once per
     * holder.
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
            // The position can be NO_POSITION (-1) during removal animations, so the listener must
            // check it before indexing the list.
            if (clicklistener != null) {
                clicklistener.itemClicked(v, getAdapterPosition(),mPosts);
            }
        }
    }

    /**
     * Null until setClickListener runs, and taps are ignored until then.
     */
    private ClickListenerShelfEdit clicklistener = null;

    public void setClickListener(ClickListenerShelfEdit clickListener) {
        clicklistener = clickListener;
    }
}
