/*
 * Wraps a CustomNative and returns its ad view, or null when none was given.
 */
package com.we.sdk.core.api.ad.nativead;

import android.view.View;

import com.we.sdk.core.custom.CustomNative;

public class NativeAdData {
    private CustomNative customNative;

    public NativeAdData(CustomNative customNative) {
        this.customNative = customNative;
    }

    public View getAdView() {
        if (customNative != null) {
            return customNative.innerGetAdView();
        }
        return null;
    }
}
