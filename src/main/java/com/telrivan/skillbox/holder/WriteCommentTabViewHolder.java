/*
 * Resolves the form's three views once, when the holder is built, and exposes them as public
 * fields so the adapter can read and wire them on each bind without a further lookup.
 */
package com.telrivan.skillbox.holder;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;
import com.telrivan.skillbox.utility.CustomRatingBar;

/**
 * Write-a-review form: star picker, comment box and submit button.
 */
public class WriteCommentTabViewHolder extends RecyclerView.ViewHolder {
    public CustomRatingBar mRb;
    public EditText editext_comment;
    public Button btnSummit;

    public WriteCommentTabViewHolder(View view) {
        super(view);
        mRb = (CustomRatingBar) view.findViewById(R.id.mRb);
        editext_comment = (EditText) view.findViewById(R.id.editext_comment);
        btnSummit = (Button) view.findViewById(R.id.btnSummit);
    }
}
