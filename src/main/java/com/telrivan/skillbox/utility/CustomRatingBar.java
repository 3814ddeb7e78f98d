package com.telrivan.skillbox.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five-star picker drawn on a canvas. Touching or dragging over the stars selects whole stars,
 * never fewer than the minimum star count (1 unless changed with setMinStar), and each change is
 * reported to the OnStarChangeListener. Each star is a square as tall as the view.
 */
public class CustomRatingBar extends View {
    private static final int STAR_COUNT = 5;
    private static final int COLOR_FILLED = 0xFFFFC107;
    private static final int COLOR_EMPTY = 0xFFBDBDBD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private OnStarChangeListener onStarChangeListener;
    private int minStar = 1;
    private float rating = 0;

    public interface OnStarChangeListener {
        void onStarChange(CustomRatingBar customRatingBar, float star);
    }

    public CustomRatingBar(Context context) {
        super(context);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnStarChangeListener(OnStarChangeListener onStarChangeListener) {
        this.onStarChangeListener = onStarChangeListener;
    }

    /**
     * Sets the fewest stars a touch can select. A shown rating below the new minimum is raised to
     * it; setMinStar(0) lets the user clear the stars again.
     */
    public void setMinStar(int minStar) {
        this.minStar = minStar;
        if (rating < minStar) {
            rating = minStar;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = Math.round(32 * getResources().getDisplayMetrics().density);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        int width = resolveSize(height * STAR_COUNT, widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getHeight(), getWidth() / (float) STAR_COUNT);
        for (int i = 0; i < STAR_COUNT; i++) {
            paint.setColor(i < rating ? COLOR_FILLED : COLOR_EMPTY);
            buildStar(i * size + size / 2f, getHeight() / 2f, size * 0.45f);
            canvas.drawPath(starPath, paint);
        }
    }

    /**
     * Five-pointed star around (cx, cy): outer points at radius, inner corners at 40% of it.
     */
    private void buildStar(float cx, float cy, float radius) {
        starPath.reset();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = (i % 2 == 0) ? radius : radius * 0.4f;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float size = Math.min(getHeight(), getWidth() / (float) STAR_COUNT);
            int star = (int) Math.ceil(event.getX() / size);
            star = Math.max(minStar, Math.min(STAR_COUNT, star));
            if (star != rating) {
                rating = star;
                invalidate();
                if (onStarChangeListener != null) {
                    onStarChangeListener.onStarChange(this, rating);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
