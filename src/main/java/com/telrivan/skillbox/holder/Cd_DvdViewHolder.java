/*
 * Follows the same row setup as the other shelf holders: header widgets are cached in public
 * fields, and the inner list becomes a horizontal strip during construction.
 */
package com.telrivan.skillbox.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;

public class Cd_DvdViewHolder extends RecyclerView.ViewHolder{
    public LinearLayout bt_imgThumb;
    public RecyclerView recyclerView;
    public TextView txtTitle, txtAll;

    public Cd_DvdViewHolder(View view){
        super(view);
        // These casts repeat what the generic findViewById already infers, and they still fail
        // with ClassCastException if the id belongs to another widget type.
        bt_imgThumb = (LinearLayout) view.findViewById(R.id.bt_imgThumb);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtAll = (TextView) view.findViewById(R.id.txtAll);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

    }
}
