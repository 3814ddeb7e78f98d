/*
 * Blends two colours channel by channel into a fully opaque colour; the alpha of both inputs is
 * dropped.
 */
package com.telrivan.skillbox.CircleProgressView;

import android.graphics.Color;

import androidx.annotation.ColorInt;

public class ColorUtils {

    public static int getRGBGradient(@ColorInt int fromColor, @ColorInt int toColor, float position) {
        int[] rgb = {
                interpolate(Color.red(fromColor), Color.red(toColor), position),
                interpolate(Color.green(fromColor), Color.green(toColor), position),
                interpolate(Color.blue(fromColor), Color.blue(toColor), position)
        };
        return Color.argb(255, rgb[0], rgb[1], rgb[2]);
    }

    private static int interpolate(float from, float to, float position) {
        // Weights from by position, so position 1 gives fromColor and 0 gives toColor; red 200 to
        // 100 at 0.25 gives round(50 + 75) = 125.
        return Math.round((from * position) + (to * (1 - position)));
    }
}
