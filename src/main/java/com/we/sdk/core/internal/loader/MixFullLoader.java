/*
 * Loads a banner, native or interstitial adapter for one placement and shows it full screen.
 * Interstitial adapters show themselves. Native and banner views are detached from their parent
 * and handed to MixFullAdActivity, whose close listener reports the close by calling the base
 * onAdClosed directly. This class's own onAdClosed swallows closes for banner or native line
 * items, so those closes reach the base only through that listener.
 */
package com.we.sdk.core.internal.loader;

import android.content.Context;
import android.view.View;

import com.we.sdk.core.api.ad.mixfull.MixFullAdActivity;
import com.we.sdk.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.ViewUtil;
import com.we.sdk.core.custom.CustomBanner;
import com.we.sdk.core.custom.CustomInterstitial;
import com.we.sdk.core.custom.CustomNative;
import com.we.sdk.core.internal.ad.AdAdapter;
import com.we.sdk.core.internal.ad.BannerAdapter;
import com.we.sdk.core.internal.ad.FullscreenAd;
import com.we.sdk.core.internal.ad.NativeAdBase;
import com.we.sdk.core.internal.config.model.AdType;
import com.we.sdk.core.internal.config.model.LineItem;

/**
 * A view ad load controller.
 */
public class MixFullLoader extends BaseAd<AdAdapter> {
    /**
     * Applied only to adapters that are NativeAdBase instances.
     */
    private NativeAdLayout nativeAdLayout;
    private INativeAdLayoutPolicy layoutPolicy;

    public MixFullLoader(Context context) {
        super(context);
    }

    public void setNativeAdLayout(NativeAdLayout nativeAdLayout) {
        this.nativeAdLayout = nativeAdLayout;
    }

    public void setLayoutPolicy(INativeAdLayoutPolicy policy) {
        this.layoutPolicy = policy;
    }

    @Override
    protected AdAdapter createAdapter(LineItem lineItem) {
        AdAdapter adAdapter = super.createAdapter(lineItem);
        if (adAdapter instanceof CustomBanner || adAdapter instanceof CustomNative || adAdapter instanceof CustomInterstitial) {
            // The check is on NativeAdBase rather than CustomNative, so any accepted adapter of
            // that base type gets the layout, whichever interface admitted it.
            if (adAdapter instanceof NativeAdBase) {
                NativeAdBase adBase = (NativeAdBase) adAdapter;
                applyNativeAdLayout(adBase, nativeAdLayout, layoutPolicy);
            }
            return adAdapter;
        }
        return null;
    }

    /**
     * Returns the current adapter itself, or null, as an Object.
     */
    public Object fetchAdUnit() {
        return getCurrentAdapter();
    }

    public void showFullScreen(boolean oneTimeClose) {
        // FullscreenAd is tested first, so an adapter that is also NativeAdBase or BannerAdapter
        // takes the fullscreen branch. oneTimeClose reaches only the activity paths. No current
        // adapter, or one of another type, shows nothing.
        AdAdapter adAdapter = getCurrentAdapter();
        if (adAdapter != null) {
            if (adAdapter instanceof FullscreenAd) {
                FullscreenAd ad = (FullscreenAd) adAdapter;
                ad.innerShow();
                trackShow(adAdapter);
            } else if (adAdapter instanceof NativeAdBase) {
                View view = ((NativeAdBase) adAdapter).innerGetAdView();
                // The view must leave its current parent before the activity can attach it
                // elsewhere.
                ViewUtil.removeFromParent(view);
                // The listener casts this value to LineItem and passes its key, so the base close
                // handler can find the line item again.
                ILineItem lineItem = adAdapter.getReadyLineItem();
                MixFullAdActivity.showNative(context, view, lineItem, oneTimeClose, new MixFullAdActivity.MixFullAdCloseListener() {
                    @Override
                    public void onClose() {
                        // Call the super method to avoid if it is a native ad to trigger ad close.
                        MixFullLoader.super.onAdClosed(((LineItem) lineItem).getKey());
                    }
                });
            } else if (adAdapter instanceof BannerAdapter) {
                View view = ((BannerAdapter) adAdapter).getAdView();
                ViewUtil.removeFromParent(view);
                // Read once for the listener; the showBanner call reads getReadyLineItem again for
                // the activity.
                ILineItem lineItem = adAdapter.getReadyLineItem();
                MixFullAdActivity.showBanner(context, view, adAdapter.getReadyLineItem(), oneTimeClose, new MixFullAdActivity.MixFullAdCloseListener() {
                    @Override
                    public void onClose() {
                        // Call the super method to avoid if it is a banner ad to trigger ad close.
                        MixFullLoader.super.onAdClosed(((LineItem) lineItem).getKey());
                    }
                });
            }
        }
    }

    /**
     * Overrides this method to determine if it is a banner or native ad.
     * If it is, the close is not passed on here.
     */
    @Override
    public void onAdClosed(String id) {
        // A line item is swallowed when its ad type is Banner or Native, or when its name contains
        // "Banner" or "Native" (case-sensitive, so "MyNativeFeed" matches). An unknown id yields
        // null and falls through to the base handler.
        LineItem lineItem = adUnit.getLineItem(id);
        if (lineItem != null && (lineItem.getAdType() == AdType.Banner || lineItem.getAdType() == AdType.Native
                || lineItem.getName().contains("Banner") || lineItem.getName().contains("Native"))) {
            return;
        }
        super.onAdClosed(id);
    }
}
