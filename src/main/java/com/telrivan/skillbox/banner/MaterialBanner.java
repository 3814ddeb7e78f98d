package com.telrivan.skillbox.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telrivan.skillbox.banner.holder.ImageHolderView;
import com.telrivan.skillbox.banner.holder.ViewHolderCreator;
import com.telrivan.skillbox.banner.view.indicator.CirclePageIndicator;
import com.telrivan.skillbox.json.BannerData;

import java.util.List;

/**
 * Swipeable banner: a ViewPager filling the view, with an optional page indicator over its bottom
 * edge. Pages are built by holders from a ViewHolderCreator, one per banner entry. When match is
 * true the page images are cropped to fill the whole banner; otherwise they are fitted inside it
 * with their full image visible. Match is false until setMatch is called.
 */
public class MaterialBanner extends FrameLayout {
    private final ViewPager viewPager;
    private CirclePageIndicator indicator;
    private boolean match;
    private OnItemClickListener onItemClickListener;
    private ViewPager.OnPageChangeListener onPageChangeListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public MaterialBanner(Context context) {
        this(context, null);
    }

    public MaterialBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Converts density-independent pixels to pixels for the screen of the given context, e.g. 3dp
     * is 9px on a 3x screen.
     */
    public static float dip2Pix(Context context, float dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }

    public boolean isMatch() {
        return match;
    }

    /**
     * Applies to the pages already shown as well as to the ones made later.
     */
    public void setMatch(boolean match) {
        this.match = match;
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View page = viewPager.getChildAt(i);
            if (page instanceof ImageView) {
                ((ImageView) page).setScaleType(scaleType());
            }
        }
    }

    public void setTransformer(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(true, transformer);
    }

    /**
     * Replaces all pages with one page per entry of data, in order, and returns this banner so
     * the indicator can be chained. The list is kept by reference.
     */
    public MaterialBanner setPages(ViewHolderCreator<ImageHolderView> creator, List<BannerData> data) {
        viewPager.setAdapter(new BannerPagerAdapter(creator, data));
        if (indicator != null) {
            indicator.invalidate();
        }
        return this;
    }

    /**
     * Shows the indicator along the bottom edge, replacing any earlier one, and makes it follow
     * the pages.
     */
    public MaterialBanner setIndicator(CirclePageIndicator circlePageIndicator) {
        if (indicator != null) {
            viewPager.removeOnPageChangeListener(indicator);
            removeView(indicator);
        }
        indicator = circlePageIndicator;
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        indicator.setViewPager(viewPager);
        return this;
    }

    /**
     * Replaces the listener set by an earlier call; the indicator keeps listening on its own.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (onPageChangeListener != null) {
            viewPager.removeOnPageChangeListener(onPageChangeListener);
        }
        onPageChangeListener = listener;
        viewPager.addOnPageChangeListener(listener);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private ImageView.ScaleType scaleType() {
        return match ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER;
    }

    private class BannerPagerAdapter extends PagerAdapter {
        private final ViewHolderCreator<ImageHolderView> creator;
        private final List<BannerData> data;

        BannerPagerAdapter(ViewHolderCreator<ImageHolderView> creator, List<BannerData> data) {
            this.creator = creator;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageHolderView holder = creator.createHolder();
            ImageView page = holder.createView(getContext());
            page.setScaleType(scaleType());
            holder.updateUI(getContext(), position, data.get(position));
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at tap time, so a listener set after the pages were built still gets
                    // the tap.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
