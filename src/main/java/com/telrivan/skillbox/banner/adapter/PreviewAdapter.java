/*
 * Each path string becomes one RecyclerView row, inflated from item_preview, with Picasso decoding
 * the file into the row's image. Each holder registers itself as its row's click handler and reads
 * the adapter's listener and list when a tap comes.
 */
package com.telrivan.skillbox.banner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.click.ClickListenerPreview;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows preview page images from local files, one row per path, in list order. A tap hands the
 * listener, if one is set, the tapped position and the whole path list.
 */
public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<String> covers;
    private ClickListenerPreview clickListener;

    /**
     * The list is held, not copied.
     */
    public PreviewAdapter(Context context, ArrayList<String> covers) {
        mContext = context;
        // Rows reflect changes to this shared list only after the adapter is notified of them.
        this.covers = covers;
    }

    /**
     * Can be set or replaced at any time, since taps read the field when they happen.
     */
    public void setClickListener(ClickListenerPreview clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return covers.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_preview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each path is read as a local file, not a URL, and the image is decoded off the main
        // thread.
        Picasso.with(mContext).load(new File(covers.get(position))).into(holder.imgPreview);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgPreview;

        public ViewHolder(View itemView) {
            super(itemView);
            imgPreview = (ImageView) itemView.findViewById(R.id.imgPreview);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition gives the row's position at tap time, or
                // RecyclerView.NO_POSITION (-1) if the row is no longer bound.
                clickListener.itemClicked(v, getAdapterPosition(), covers);
            }
        }
    }
}
