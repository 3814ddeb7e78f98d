/*
 * Holds a copy row's barcode, status, action and more labels beside a nested list that gets a
 * vertical layout manager up front.
 */
package com.telrivan.skillbox.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;

public class DetailCopyBookViewHolder extends RecyclerView.ViewHolder {
    public TextView txtBarcode, txtStatus, txtAction, txtMore;
    public RecyclerView recyclerView;

    public DetailCopyBookViewHolder(View view){
        super(view);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // A RecyclerView lays out nothing until it has a layout manager, so this list is ready
        // before any adapter is attached.
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));

        txtBarcode = (TextView) view.findViewById(R.id.txtBarcode);
        txtStatus = (TextView) view.findViewById(R.id.txtStatus);
        txtAction = (TextView) view.findViewById(R.id.txtAction);
        txtMore = (TextView) view.findViewById(R.id.txtMore);

    }
}
