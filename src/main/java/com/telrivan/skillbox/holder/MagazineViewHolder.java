/*
 * Prepares a magazine shelf row by caching its container and labels and configuring the inner list
 * once, in the constructor, as a horizontal strip.
 */
package com.telrivan.skillbox.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;

public class MagazineViewHolder extends RecyclerView.ViewHolder{
    public LinearLayout bt_imgThumb;
    public RecyclerView recyclerView;
    public TextView txtTitle, txtAll;

    public MagazineViewHolder(View view){
        super(view);
        bt_imgThumb = (LinearLayout) view.findViewById(R.id.bt_imgThumb);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtAll = (TextView) view.findViewById(R.id.txtAll);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        // The fixed-size flag tells the list that adapter changes never alter its own size, so it
        // can update items without re-measuring itself.
        recyclerView.setHasFixedSize(true);

    }
}
