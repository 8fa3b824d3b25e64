package com.we.sdk.core.custom.base;

import android.content.Context;

import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;

/**
 * Base for custom interstitial adapters. The constructor keeps only the listener.
 */
public abstract class BaseInterstitial {
    protected final String TAG = this.getClass().getSimpleName();

    private AdListener adListener;

    protected BaseInterstitial(Context context, ILineItem lineItem, AdListener adListener) {
        this.adListener = adListener;
    }

    protected AdListener getAdListener() {
        return adListener;
    }


    /**
     * start load Interstitial ad
     */
    public abstract void loadAd();

    /**
     * ad is In cache or not
     */
    public boolean isReady() {
        return true;
    }

    /**
     * start show Interstitial ad
     * @param context context
     */
    public abstract void show(Context context);

    /**
     * destroy ad
     */
    public abstract void destroy();
}
