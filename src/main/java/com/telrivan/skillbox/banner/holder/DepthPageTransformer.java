package com.telrivan.skillbox.banner.holder;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page animation where the leaving page fades out and shrinks into the background while the next
 * one slides over it. position is the page's offset from the centre: 0 is fully shown, -1 and 1
 * are one full page to the left or right.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1) {
            // Way off-screen to the left.
            view.setAlpha(0f);
        } else if (position <= 0) {
            // The page moving out to the left uses the default slide.
            view.setAlpha(1f);
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else if (position <= 1) {
            // The page coming from the right: fade it, hold it in place against the slide, and
            // scale it between MIN_SCALE and 1.
            view.setAlpha(1 - position);
            view.setTranslationX(pageWidth * -position);
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            // Way off-screen to the right.
            view.setAlpha(0f);
        }
    }
}
