/*
 * Feeds a RecyclerView from a list of string maps, one per shelf entry, using the keys "status",
 * "path", "cover_image", "title" and "author". CheckViewLayout sets the display mode, and only the
 * value "list" makes a row show its author. Each row loads its cover through Glide and sets its
 * title. For status "1" rows, binding also builds a location under the video directory and tests
 * it with chekPath. A tap on a row goes to the ClickListenerShelf set through setClickListener,
 * along with the row position and the whole list.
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

public class ShelfDatabaseAdapterVdo extends RecyclerView.Adapter<ShelfDatabaseAdapterVdo.ViewHolder> {

    /**
     * The adapter keeps the caller's list object itself, so getItemCount and binding read whatever
     * that list holds at the time.
     */
    private ArrayList<HashMap<String, String>> mPosts;
    public Context mContext;

    private static final int LIST_ITEM = 0;
    private static final int GRID_ITEM = 1;

    /**
     * Empty until CheckViewLayout is called; any value other than "list", including this empty
     * one, counts as grid.
     */
    String switchView = "";

    public String CheckViewLayout(String view) {
        switchView = view;
        return view;
    }


    public ShelfDatabaseAdapterVdo(Context context, ArrayList<HashMap<String, String>> posts) {
        mContext = context;
        mPosts = posts;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is not consulted here, so list and grid rows share one layout; only
        // onBindViewHolder differs by mode.
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_shelf_vdo_data, parent, false);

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

        // Every row needs a "status" value, because a missing key gives null and equals would
        // throw. For status "1" and a path of "x", the location tested is getVdoDirectory() +
        // "/x".
        if (!mPosts.get(position).get("status").equals("0") && mPosts.get(position).get("status").equals("1")) {
            String _getPath = mPosts.get(position).get("path");
            String mFile = MyDbHelper.getVdoDirectory() + "/" + _getPath;
            chekPath(mFile).equals("0");
        }


       // A row needs a non-null "path" value or toString throws. If Glide cannot load the cover,
       // the row shows ic_book instead.
       if (mPosts.get(position).get("path").toString()!=null) {
           Glide.with(mContext).load(mPosts.get(position).get("cover_image")).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.ic_book).into(holder.imgThumb);
       }
        holder.txtTitle.setText(mPosts.get(position).get("title"));
        if (switchView.equals("list")) {
            holder.txtAuthor.setText(mPosts.get(position).get("author"));
        }

    }


    @Override
    public int getItemCount() {
        return mPosts.size();
    }

    // "1" if the path is an existing directory, otherwise "0"
    public static String chekPath(String mFile) {
        File output = new File(mFile);
        String folder_check = "";
        // isDirectory is false both for a missing path and for a regular file, so both cases give
        // "0".
        if (output.isDirectory()) {
            folder_check = "1";

        } else {
            folder_check = "0";
        }

        return folder_check;

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imgThumb;
        public TextView txtTitle;
        public TextView txtAuthor;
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
        public void onClick(View view) {

            if (clicklistener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a row is being
                // removed, so the listener must check the index before using it on the list it
                // receives.
                clicklistener.itemClicked(view, getAdapterPosition(), mPosts);
            }
        }
    }



    /**
     * Stays null until setClickListener is called, and taps are ignored until then.
     */
    public ClickListenerShelf clicklistener = null;

    public void setClickListener(ClickListenerShelf clickListener) {
        this.clicklistener = clickListener;
    }
}
