/*
 * Holds the nested list of one preview row and sets it up once, at creation, to lay items out side
 * by side; binding only has to attach an adapter.
 */
package com.telrivan.skillbox.holder;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;

/**
 * Horizontal strip of preview page images.
 */
public class DetailPreviewViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView recyclerView;

    public DetailPreviewViewHolder(View view) {
        super(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // The false flag keeps the order unreversed, so the first preview sits at the start.
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setNestedScrollingEnabled(false);
    }
}
