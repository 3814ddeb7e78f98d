/*
 * Shows audio books from string maps in an editing list or grid. It uses the same mode switch as
 * the database adapter, but its layouts are list_shelf_edit and list_shelf_edit_data. A row tap
 * reports the adapter position and the whole list to a ClickListenerShelfEdit set through
 * setClickListener. Cover and title are bound only inside the "path" check.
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

public class ShelfAudioEditAdapter extends RecyclerView.Adapter<ShelfAudioEditAdapter.ViewHolder> {
    private static final int LIST_ITEM = 0, GRID_ITEM = 1;
    private ClickListenerShelfEdit clicklistener = null;
    private Context mContext;
    /**
     * An empty value selects the grid layout; CheckViewLayout("list") switches every row to the
     * list layout.
     */
    String switchView = "";

    private ArrayList<HashMap<String, String>> mPosts;

    public ShelfAudioEditAdapter(Context context, ArrayList<HashMap<String, String>> posts) {
        mContext = context;
        mPosts = posts;
    }

    /**
     * Stores and returns the mode; rows already created keep their layout until the adapter is
     * notified.
     */
    public String CheckViewLayout(String s) {
        switchView = s;
        return switchView;
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size is read directly.
        return mPosts.size();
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

        // Each map needs a "path" value, because toString is called on it.
        if (mPosts.get(position).get("path").toString() != null) {
            Glide.with(mContext).
                    load(mPosts.get(position).get("cover_image"))
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.ic_book)
                    .into(holder.imgThumb);
            // The title is set inside the same block as the cover, so it is only written after the
            // "path" check.
            holder.txtTitle.setText(mPosts.get(position).get("title"));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        ViewHolder holder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {


            case LIST_ITEM:
                // Inflated with a null parent, so the root's layout_ attributes are not applied.
                view = inflater.inflate(R.layout.list_shelf_edit, null);
                holder = new ViewHolder(view);
                break;
            default:
                view = inflater.inflate(R.layout.list_shelf_edit_data, null);
                holder = new ViewHolder(view);
                break;
        }

        return holder;
    }

    public void setClickListener(ClickListenerShelfEdit clicklistener) {
        this.clicklistener = clicklistener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgThumb;
        TextView txtTitle;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            imgThumb = (ImageView) view.findViewById(R.id.imgThumb);
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        }

        @Override
        public void onClick(View v) {
            if (clicklistener != null) {
                // Passes the adapter position, which is NO_POSITION for an unbound row, along with
                // the full list.
                clicklistener.itemClicked(v, getAdapterPosition(), mPosts);
            }
        }
    }
}
