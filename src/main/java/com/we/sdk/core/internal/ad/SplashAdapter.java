package com.we.sdk.core.internal.ad;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.we.sdk.core.api.model.ILineItem;

/**
 * A splash is a fullscreen ad that shows itself once its view is in the host's container, and is
 * closed when it is dismissed.
 */
public abstract class SplashAdapter extends FullscreenAd {

    public SplashAdapter(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    public View innerGetAdView() {
        try {
            return getAdView();
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    protected abstract View getAdView();

    /**
     * A splash needs no show call: SplashLoader puts its view on screen when it loads.
     */
    @Override
    protected void show() {
    }

    @Override
    protected void show(@Nullable Activity activity) {
    }
}
