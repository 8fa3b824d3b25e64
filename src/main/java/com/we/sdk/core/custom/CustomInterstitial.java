package com.we.sdk.core.custom;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.internal.ad.FullscreenAd;

/**
 * What an interstitial network adapter extends: it loads in loadAd, shows in show and reports
 * through getAdListener.
 */
public abstract class CustomInterstitial extends FullscreenAd {

    public CustomInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    protected AdListener getAdListener() {
        return getListener();
    }

    /**
     * Adapters that can use the host's activity override this; others show as show() does.
     */
    @Override
    protected void show(@Nullable Activity activity) {
        show();
    }
}
