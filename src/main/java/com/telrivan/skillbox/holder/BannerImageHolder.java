/*
 * Holds the single image view of a banner row, found once by its id so binding code can set the
 * picture directly.
 */
package com.telrivan.skillbox.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;

public class BannerImageHolder extends RecyclerView.ViewHolder {
    public ImageView bannerImage;

    public BannerImageHolder(View view){
        super(view);
        bannerImage = view.findViewById(R.id.banner_image);
    }
}
