/*
 * Finds the four views of one review row when the holder is created; each bind then sets the name,
 * stars, comment and picture through these fields for whichever review the row shows.
 */
package com.telrivan.skillbox.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;

/**
 * One existing review: reviewer image and name, the given stars and the comment text.
 */
public class ReviewHolder extends RecyclerView.ViewHolder {
    public TextView txtTitle, txtDetailComment;
    public RatingBar ratingBar;
    public ImageView imgThumb;

    public ReviewHolder(View view) {
        super(view);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtDetailComment = (TextView) view.findViewById(R.id.txtDetailComment);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        imgThumb = (ImageView) view.findViewById(R.id.imgThumb);
    }
}
