package com.we.sdk.core.custom;

import android.content.Context;

import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.internal.ad.NativeAdBase;

/**
 * What a native network adapter extends: it loads in loadAd and fills a NativeAdLayout in
 * getAdView.
 */
public abstract class CustomNative extends NativeAdBase {

    public CustomNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    protected AdListener getAdListener() {
        return getListener();
    }
}
