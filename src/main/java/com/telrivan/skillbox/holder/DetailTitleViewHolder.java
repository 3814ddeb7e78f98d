/*
 * Caches the thumbnail and the metadata labels of a title detail row (issue, pages, category,
 * publisher, and the copy and availability counts with their captions) plus the layout that groups
 * those counts.
 */
package com.telrivan.skillbox.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;

public class DetailTitleViewHolder extends RecyclerView.ViewHolder {
    public ImageView imgThumb;
    public TextView txtIssued, txtheaderPages, txtPages, txtCategory, txtPublisher,txtNumber_copy,txtNumber_available,txtNumber_copy_name,txtNumber_available_name;
    /**
     * The parent layout of the count labels, kept apart from them so the group can be changed as a
     * whole through one reference.
     */
    public LinearLayout linear_groupNumber;

    public DetailTitleViewHolder(View view){
        super(view);
        imgThumb = view.findViewById(R.id.imgThumb);
        txtIssued = view.findViewById(R.id.txtIssued);
        txtheaderPages = view.findViewById(R.id.txtheaderPages);
        txtPages = view.findViewById(R.id.txtPages);
        txtCategory = view.findViewById(R.id.txtCategory);
        txtPublisher = view.findViewById(R.id.txtPublisher);
        // Each count pairs a value label with a _name caption label, and both ids must exist in
        // the layout or the field stays null.
        txtNumber_copy = view.findViewById(R.id.txtNumber_copy);
        txtNumber_available = view.findViewById(R.id.txtNumber_available);
        txtNumber_copy_name = view.findViewById(R.id.txtNumber_copy_name);
        txtNumber_available_name = view.findViewById(R.id.txtNumber_available_name);
        linear_groupNumber = view.findViewById(R.id.linear_groupNumber);
    }
}
