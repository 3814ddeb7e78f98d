/*
 * Finds the "more" text and the nested list of one detail row, and gives the list its layout
 * manager at creation, so later binding only has to supply the items.
 */
package com.telrivan.skillbox.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;

/**
 * Expandable field list: txtMore toggles the vertical list, which the layout starts hidden.
 */
public class DetailMarViewHolder extends RecyclerView.ViewHolder {
    public TextView txtMore;
    public RecyclerView recyclerView;

    public DetailMarViewHolder(View view) {
        super(view);
        txtMore = (TextView) view.findViewById(R.id.txtMore);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        // Hands scrolling to the enclosing list, so the nested list moves with the page instead of
        // scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
    }
}
