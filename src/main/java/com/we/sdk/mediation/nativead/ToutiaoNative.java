/*
 * Chooses a Toutiao native implementation by the line item's native mode and forwards the
 * CustomNative calls to it. Mode 0 gives the banner style, 1 express and 2 interstitial.
 */
package com.we.sdk.mediation.nativead;

import android.content.Context;
import android.view.View;

import com.we.sdk.core.api.ad.feedlist.FeedType;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomNative;
import com.we.sdk.core.custom.base.BaseNative;
import com.we.sdk.mediation.helper.ToutiaoHelper;

public class ToutiaoNative extends CustomNative {

    private BaseNative mNative;

    public ToutiaoNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
        int mode = ToutiaoHelper.getNativeMode(lineItem.getServerExtras());
        if (mode == 0) {
            mNative = new ToutiaoBannerNative(context, lineItem, getAdListener());
        } else if (mode == 1) {
            mNative = new ToutiaoExpressNative(context, lineItem, getAdListener());
        } else if (mode == 2) {
            mNative = new ToutiaoInterstitialNative(context, lineItem, getAdListener());
        }
    }

    @Override
    protected void loadAd() {
        if (mNative != null) {
            mNative.loadAd();
        } else {
            // A null delegate is reported as an invalid request instead of a load.
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Please Check Your Native Mode In LineItem"));
        }
    }

    @Override
    protected FeedType getFeedType() {
        // Not null-checked, unlike loadAd and destroy, so this relies on a recognized mode.
        return mNative.getFeedType();
    }

    @Override
    protected View getAdView(NativeAdLayout rootLayout) {
        return mNative.getAdView(rootLayout);
    }

    @Override
    protected void destroy() {
        if (mNative != null) {
            mNative.destroy();
        }
    }
}
