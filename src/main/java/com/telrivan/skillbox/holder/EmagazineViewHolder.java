/*
 * Sets up an e-magazine shelf row: it finds the container and both labels, and readies the inner
 * list to scroll sideways with its items left to right.
 */
package com.telrivan.skillbox.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;

public class EmagazineViewHolder extends RecyclerView.ViewHolder{

    public LinearLayout bt_imgThumb;
    public RecyclerView recyclerView;
    public TextView txtTitle,txtAll;

    public EmagazineViewHolder(View view){
        super(view);
        bt_imgThumb = (LinearLayout) view.findViewById(R.id.bt_imgThumb);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtAll = (TextView) view.findViewById(R.id.txtAll);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Nested scrolling off keeps this strip from handing scroll deltas to a scrolling parent;
        // fixed size lets it skip re-measuring when adapter contents change.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

    }
}
