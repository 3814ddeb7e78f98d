/*
 * Caches the header widgets of an ebook row and configures its inner RecyclerView as a horizontal,
 * non-reversed strip before any adapter is attached.
 */
package com.telrivan.skillbox.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;

public class EbookViewHolder extends RecyclerView.ViewHolder{

    public LinearLayout bt_imgThumb;
    public RecyclerView recyclerView;
    public TextView txtTitle, txtAll;

    public EbookViewHolder(View view){
        super(view);
        bt_imgThumb = (LinearLayout) view.findViewById(R.id.bt_imgThumb);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtAll = (TextView) view.findViewById(R.id.txtAll);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Setting the manager here means a recycled holder keeps it, so binding never has to
        // recreate it.
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

    }

}
