/*
 * Prepares a book shelf row: it finds the container, the title and txtAll labels, and turns the
 * inner RecyclerView into a horizontal strip ready for an adapter.
 */
package com.telrivan.skillbox.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;

public class BookViewHolder extends RecyclerView.ViewHolder{
    public LinearLayout bt_imgThumb;
    public RecyclerView recyclerView;
    public TextView txtTitle, txtAll;

    public BookViewHolder(View view){
        super(view);
        bt_imgThumb = (LinearLayout) view.findViewById(R.id.bt_imgThumb);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtAll = (TextView) view.findViewById(R.id.txtAll);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Disabling nested scrolling stops the strip from passing scroll deltas to a scrolling
        // parent, and the fixed-size flag lets it skip re-measuring itself when its items change.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

    }
}
