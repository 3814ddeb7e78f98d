/*
 * Holds one titled section row and its nested horizontal list, set up at creation so each bind
 * only sets the title and the list's adapter.
 */
package com.telrivan.skillbox.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;

/**
 * Titled row with a horizontal product list; the list is configured once per holder.
 */
public class ReleasesViewHolder extends RecyclerView.ViewHolder {
    public TextView txtTitle;
    public RecyclerView recyclerView;

    public ReleasesViewHolder(View view) {
        super(view);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        // Tells the list that changes to its adapter do not change its own size, so it can skip a
        // full relayout when items change.
        recyclerView.setHasFixedSize(true);
    }
}
