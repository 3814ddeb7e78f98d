/*
 * Shows shelf books from string maps, with a cover, a title and, in list mode, an author. A
 * download menu appears for books that are not yet on disk. That check joins the book directory
 * from MyDbHelper with the item's "path" and tests it through chekPath. The mode string set by
 * CheckViewLayout sets the view type, but both types inflate the same list_shelf_data layout. A
 * row tap reports the adapter position and the whole list to the ClickListenerShelf.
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
import com.telrivan.skillbox.helper.MyDbHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ShelfDatabaseAdapter extends RecyclerView.Adapter<ShelfDatabaseAdapter.ViewHolder> {
    private static final int LIST_ITEM = 0, GRID_ITEM = 1;
    public ClickListenerShelf clicklistener = null;
    public Context mContext;
    /**
     * An empty mode means grid; only "list" turns on author binding and the list view type.
     */
    String switchView = "";

    private ArrayList<HashMap<String, String>> mPosts;

    public ShelfDatabaseAdapter(Context context, ArrayList<HashMap<String, String>> posts) {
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
     * Stores and returns the mode; existing rows rebind only after the adapter is notified.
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
        if (switchView.equals("list")) {
            return LIST_ITEM;
        } else {
            return GRID_ITEM;
        }

    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // && binds tighter than ||, so the menu shows for status "0", or for status "1" when no
        // directory exists at the book path. Example: status "1" with that folder present gives
        // "1" from chekPath, so the menu is hidden; status "2" always hides it. Every map needs a
        // "status" value, because equals is called on it.
        if (mPosts.get(position).get("status").equals("0") || mPosts.get(position).get("status").equals("1") && chekPath(MyDbHelper.getBookDirectory() + "/" + mPosts.get(position).get("path")).equals("0")) {
            holder.menu_download.setVisibility(View.VISIBLE);
        } else {

            holder.menu_download.setVisibility(View.GONE);
        }
        // Each map needs a "path" value, because toString is called on it.
        if (mPosts.get(position).get("path").toString() != null) {
            Glide.with(mContext).
                    load(mPosts.get(position).get("cover_image"))
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.ic_book)
                    .into(holder.imgThumb);
        }
        holder.txtTitle.setText(mPosts.get(position).get("title"));

        if (switchView.equals("list")) {
            // In grid mode the author view is not written.
            holder.txtAuthor.setText(mPosts.get(position).get("author"));

        }


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate list_shelf_data, so the two types differ only in whether the
        // author is bound.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.list_shelf_data, parent, false);
        return new ViewHolder(view);
    }

    public void setClickListener(ClickListenerShelf clicklistener) {
        this.clicklistener = clicklistener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imgThumb;
        public TextView txtTitle, txtAuthor;
        public RelativeLayout menu_download;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            imgThumb = (ImageView) view.findViewById(R.id.imgThumb);
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            txtAuthor = (TextView) view.findViewById(R.id.txtAuthor);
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
