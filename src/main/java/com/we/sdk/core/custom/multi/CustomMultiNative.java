/*
 * Hands a native adapter's load, view, feed type and destroy to one BaseNative, which the subclass
 * returns from createNative during construction. With no delegate, loadAd fails at once with
 * INVALID_REQUEST, getFeedType answers UNKNOWN and destroy does nothing.
 */
package com.we.sdk.core.custom.multi;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.we.sdk.core.api.ad.feedlist.FeedType;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomNative;
import com.we.sdk.core.custom.base.BaseNative;

/**
 * A native adapter for a network with several kinds of native ad: createNative picks the kind for
 * the line item, and every call goes to it.
 */
public abstract class CustomMultiNative extends CustomNative {
    private final BaseNative baseNative;

    public CustomMultiNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // Runs after super returns, so fields declared in the subclass are still at their defaults
        // when createNative is called.
        baseNative = createNative(context, lineItem);
    }

    @Nullable
    protected abstract BaseNative createNative(Context context, ILineItem lineItem);

    @Override
    protected void loadAd() {
        if (baseNative != null) {
            baseNative.loadAd();
        } else {
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Please Check Your Native Mode In LineItem"));
        }
    }

    @Override
    protected View getAdView(NativeAdLayout nativeAdLayout) {
        // Unlike the other calls, this one uses the delegate without a null check, so it relies on
        // createNative having returned one.
        return baseNative.getAdView(nativeAdLayout);
    }

    @Override
    protected FeedType getFeedType() {
        return baseNative != null ? baseNative.getFeedType() : FeedType.UNKNOWN;
    }

    @Override
    protected void destroy() {
        if (baseNative != null) {
            baseNative.destroy();
        }
    }
}
