package com.telrivan.skillbox.banner.holder;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.telrivan.skillbox.json.BannerData;

/**
 * One banner page: an ImageView showing a banner entry's cover. Image type 1 loads the full-size
 * cover (cover_image_actual); any other value loads the thumbnail (cover_image_thumb).
 */
public class ImageHolderView {
    private final int imageType;
    private ImageView imageView;

    public ImageHolderView(int imageType) {
        this.imageType = imageType;
    }

    public ImageView createView(Context context) {
        imageView = new ImageView(context);
        return imageView;
    }

    /**
     * Must be called after createView. The image is loaded asynchronously from its URL.
     */
    public void updateUI(Context context, int position, BannerData data) {
        String url = imageType == 1 ? data.getCover_image_actual() : data.getCover_image_thumb();
        imageView.setContentDescription(data.getTitle());
        Picasso.with(context).load(url).into(imageView);
    }
}
