/*
 * Caches the header widgets of a multimedia row and sets its inner RecyclerView to lay items out
 * horizontally in normal order.
 */
package com.telrivan.skillbox.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;

public class MultimediaViewHolder extends RecyclerView.ViewHolder{

    public LinearLayout bt_imgThumb;
    public RecyclerView recyclerView;
    public TextView txtTitle,txtAll;

    public MultimediaViewHolder(View view){
        super(view);
        bt_imgThumb = (LinearLayout) view.findViewById(R.id.bt_imgThumb);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtAll = (TextView) view.findViewById(R.id.txtAll);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // The casts above are checked at run time, so a layout whose ids point at other widget
        // types fails here with ClassCastException rather than later at bind time.
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

    }
}
