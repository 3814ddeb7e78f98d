/*
 * Caches the title, author and detail labels and the display image of a detail row, so binding
 * code can fill them without searching the view tree each time.
 */
package com.telrivan.skillbox.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;

public class DetailViewHolder extends RecyclerView.ViewHolder {
    public TextView txtTitle, txtAuthor, txtDetail;
    public ImageView imgShow;

    public DetailViewHolder(View view){
        super(view);
        txtTitle = view.findViewById(R.id.txtTitle);
        txtAuthor = view.findViewById(R.id.txtAuthor);
        txtDetail = view.findViewById(R.id.txtDetail);
        imgShow = view.findViewById(R.id.imgShow);
    }
}
