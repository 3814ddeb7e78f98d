/*
 * Shows audio books stored as string maps, with keys such as "path", "cover_image" and "title", in
 * a list or grid layout. The layout comes from the mode string set through CheckViewLayout:
 * getItemViewType turns it into a type code, and onCreateViewHolder inflates the matching layout.
 * A row tap reports the adapter position and the whole list to the ClickListenerShelf. chekPath is
 * a static helper that tests a directory path.
 */
package com.telrivan.skillbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;
import com.telrivan.skillbox.click.ClickListenerShelf;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ShelfAudioDatabaseAdapter extends RecyclerView.Adapter<ShelfAudioDatabaseAdapter.ViewHolder> {
    private static final int LIST_ITEM = 0, GRID_ITEM = 1;
    public ClickListenerShelf clicklistener = null;
    public Context mContext;
    /**
     * Starts empty, which selects the grid layout until CheckViewLayout is given "list".
     */
    String switchView = "";

    private ArrayList<HashMap<String, String>> mPosts;

    public ShelfAudioDatabaseAdapter(Context context, ArrayList<HashMap<String, String>> posts) {
        mContext = context;
        mPosts = posts;
    }

    // Returns "1" when the path is an existing directory, otherwise "0".
    public static String chekPath(String path) {
        String check = "0";

        File folder = new File(path);
        if (folder.isDirectory()) {
            check = "1";
        }
        return check;
    }

    /**
     * Only the exact value "list" selects the list layout; rows already created keep their layout
     * until the adapter is notified to rebind.
     */
    public String CheckViewLayout(String s) {
        switchView = s;
        return switchView;
    }

    @Override
    public int getItemCount() {
        return mPosts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type, chosen by the current mode and not by the item.
        if (switchView.equals("list")) {
            return LIST_ITEM;
        } else {
            return GRID_ITEM;
        }

    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Each map must hold a "path" value, because toString is called on it before the cover
        // loads.
        if (mPosts.get(position).get("path").toString() != null) {
            // The cover is decoded as a bitmap and cached on disk, with ic_book shown when loading
            // fails.
            Glide.with(mContext).
                    load(mPosts.get(position).get("cover_image"))
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.ic_book)
                    .into(holder.imgThumb);
        }
        holder.txtTitle.setText(mPosts.get(position).get("title"));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        ViewHolder holder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case LIST_ITEM:
                // Inflating with a null parent means the layout_ attributes on the layout's root
                // are not applied to the row.
                view = inflater.inflate(R.layout.list_shelf, null);
                holder = new ViewHolder(view);
                break;
            default:
                view = inflater.inflate(R.layout.list_shelf_data, null);
                holder = new ViewHolder(view);
                break;
        }

        return holder;
    }

    public void setClickListener(ClickListenerShelf clicklistener) {
        this.clicklistener = clicklistener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imgThumb;
        public TextView txtTitle;
        public RelativeLayout menu_download;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            imgThumb = (ImageView) view.findViewById(R.id.imgThumb);
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            menu_download = (RelativeLayout) view.findViewById(R.id.menu_download);
        }

        @Override
        public void onClick(View v) {
            if (clicklistener != null) {
                // The listener receives the clicked view, its adapter position (NO_POSITION if
                // unbound) and the full list.
                clicklistener.itemClicked(v, getAdapterPosition(), mPosts);
            }
        }
    }
}
