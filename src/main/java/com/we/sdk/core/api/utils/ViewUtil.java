package com.we.sdk.core.api.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class ViewUtil {

    private ViewUtil() {
    }

    /**
     * Detaches view from its parent, so it can be added elsewhere; null or parentless views are
     * left alone.
     */
    public static void removeFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }
}
