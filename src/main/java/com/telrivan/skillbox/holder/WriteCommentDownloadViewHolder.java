/*
 * Looks up the four views of the rating-and-actions row once, at creation; binding code can then
 * fill the rating and reach both icons through these public fields without searching the row
 * again.
 */
package com.telrivan.skillbox.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;

/**
 * Detail page row with the average rating, its text, and the comment and share icons.
 */
public class WriteCommentDownloadViewHolder extends RecyclerView.ViewHolder {
    public ImageView imgComment, imgShare;
    public RatingBar ratingBar;
    public TextView txt_rating;

    public WriteCommentDownloadViewHolder(View view) {
        super(view);
        imgComment = (ImageView) view.findViewById(R.id.imgComment);
        imgShare = (ImageView) view.findViewById(R.id.imgShare);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        txt_rating = (TextView) view.findViewById(R.id.txt_rating);
    }
}
