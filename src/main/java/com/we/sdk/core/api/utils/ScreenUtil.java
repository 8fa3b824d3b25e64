/*
 * Static helpers that read the context's display metrics: dp-to-pixel conversion and the screen's
 * width and height in pixels.
 */
package com.we.sdk.core.api.utils;

import android.content.Context;

public final class ScreenUtil {

    private ScreenUtil() {
    }

    /**
     * Density-independent pixels to pixels, rounded: 50 dp on a density of 2.0 gives 100.
     */
    public static int dip2px(Context context, float dp) {
        // Math.round rounds half up: 1.5 dp at density 1.5 is 2.25, which gives 2, and 1 dp at
        // density 2.5 gives 3.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
