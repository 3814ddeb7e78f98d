/*
 * Wraps a row that holds a MaterialBanner and sets the banner up during construction, before any
 * data is bound.
 */
package com.telrivan.skillbox.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;
import com.telrivan.skillbox.banner.MaterialBanner;
import com.telrivan.skillbox.banner.holder.DepthPageTransformer;

public class BannerViewHolder extends RecyclerView.ViewHolder {
    public MaterialBanner materialBanner;

    public BannerViewHolder(View view){
        super(view);
        materialBanner = view.findViewById(R.id.material_banner);
        // Inverts the banner's current match flag instead of setting a fixed value, so the outcome
        // follows the banner's default.
        materialBanner.setMatch(!materialBanner.isMatch());
        materialBanner.setTransformer(new DepthPageTransformer());
    }
}
