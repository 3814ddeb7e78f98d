/*
 * Looks up a shelf row's header widgets and inner item list once, when the holder is created, and
 * configures that list so binding code only has to attach an adapter and fill the labels.
 */
package com.telrivan.skillbox.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;

public class AudioBookViewHolder extends RecyclerView.ViewHolder{
    public LinearLayout bt_imgThumb;
    public RecyclerView recyclerView;
    public TextView txtTitle, txtAll;

    public AudioBookViewHolder(View view){
        super(view);
        bt_imgThumb = (LinearLayout) view.findViewById(R.id.bt_imgThumb);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtAll = (TextView) view.findViewById(R.id.txtAll);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Items run side by side in normal order; the layout must define R.id.recyclerView or this
        // call throws a NullPointerException.
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

    }
}
