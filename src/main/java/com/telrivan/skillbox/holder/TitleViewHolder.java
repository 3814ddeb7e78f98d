/*
 * Caches the single title view of a section header so each bind can set its text without another
 * lookup.
 */
package com.telrivan.skillbox.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;

/**
 * Section header row holding only the title text.
 */
public class TitleViewHolder extends RecyclerView.ViewHolder {
    public TextView txtTitle;

    public TitleViewHolder(View view) {
        super(view);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
    }
}
