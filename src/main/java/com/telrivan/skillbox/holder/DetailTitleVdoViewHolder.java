/*
 * Holds only the thumbnail image of a video title row, looked up once from the inflated view.
 */
package com.telrivan.skillbox.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;

public class DetailTitleVdoViewHolder extends RecyclerView.ViewHolder {
    public ImageView imgThumb;

    public DetailTitleVdoViewHolder(View view){
        super(view);
        imgThumb = view.findViewById(R.id.imgThumb);
    }

}
