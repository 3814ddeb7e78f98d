/*
 * Looks up the title text and thumbnail of one category row once, when the holder is built, so
 * each bind can fill them without searching the row's views again.
 */
package com.telrivan.skillbox.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;

/**
 * One category row: its image and name.
 */
public class CategoriesViewHolder extends RecyclerView.ViewHolder {
    public TextView txtTitle;
    public ImageView imgThumb;

    public CategoriesViewHolder(View view) {
        super(view);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        imgThumb = (ImageView) view.findViewById(R.id.imgThumb);
    }
}
