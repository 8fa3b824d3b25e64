/*
 * Serves as the base for banner adapters. A subclass loads an ad in loadAd, hands out its view
 * through getAdView and releases it in destroy. The listener passed at construction is available
 * to the subclass through getAdListener.
 */
package com.we.sdk.core.custom.base;

import android.content.Context;
import android.view.View;

import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;

public abstract class BaseBanner {
    /**
     * The tag is the concrete subclass's simple name, so each adapter logs under its own tag.
     */
    protected final String TAG = this.getClass().getSimpleName();

    private AdListener adListener;

    /**
     * Only the listener is kept. The context and lineItem are accepted but not stored, so a
     * subclass that needs them must keep its own references.
     */
    protected BaseBanner(Context context, ILineItem lineItem, AdListener adListener) {
        this.adListener = adListener;
    }

    protected AdListener getAdListener() {
        return adListener;
    }

    /**
     * start load banner.
     */
    public abstract void loadAd();

    /**
     * return the ad view.
     */
    public abstract View getAdView();

    /**
     * destroy the ad
     */
    public abstract void destroy();
}
