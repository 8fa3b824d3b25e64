/*
 * Loads a rotating banner through the network SDK and exposes its banner view. One AdSlot and one
 * load listener are built in the constructor and reused by every loadAd call. A successful load
 * stores the view, sets a 30-second slide interval, attaches a click and show listener, and
 * reports loaded. The mUserLoad flag then decides whether a later show also counts as a new load.
 */
package com.we.sdk.mediation.banner;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.BannerAdSize;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.base.BaseBanner;
import com.we.sdk.mediation.helper.ToutiaoHelper;

public class ToutiaoNormalBanner extends BaseBanner {

    private TTAdNative mTTAdNative;

    private AdSlot mAdSlot;

    private View mBannerView;

    private TTAdNative.BannerAdListener mAdListener;

    /**
     * Set by loadAd and cleared by the first show after it, so that show is not reported as a
     * second load.
     */
    private boolean mUserLoad;

    public ToutiaoNormalBanner(Context context, ILineItem lineItem, AdListener adListener) {
        super(context, lineItem, adListener);
        ToutiaoHelper.init(context, lineItem.getServerExtras());
        // The loader is built from the passed context, not the application context as in the
        // express variant.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        mAdSlot = new AdSlot.Builder()
                .setCodeId(ToutiaoHelper.getCodeId(lineItem.getServerExtras()))
                .setSupportDeepLink(true)
                .setImageAcceptedSize(getWidth(lineItem.getBannerAdSize()), getHeight(lineItem.getBannerAdSize()))
                .build();

        mAdListener = new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int i, String message) {
                getAdListener().onAdFailedToLoad(ToutiaoHelper.getAdError(i, message));
            }

            @Override
            public void onBannerAdLoad(TTBannerAd ttBannerAd) {
                View view = ttBannerAd.getBannerView();
                if (view == null) {
                    // A load that yields no view fails with a plain internal error and leaves any
                    // earlier view in mBannerView.
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR());
                    return;
                }
                mBannerView = view;

                //设置广告轮播时间间隔 30s
                ttBannerAd.setSlideIntervalTime(30 * 1000);

                ttBannerAd.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {

                    @Override
                    public void onAdClicked(View view, int i) {
                        getAdListener().onAdClicked();
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        // Example: loadAd sets the flag and the load reports loaded; the first
                        // show then only clears the flag and reports shown. Each later show
                        // reports loaded and then shown.
                        if (mUserLoad) {
                            mUserLoad = false;
                        } else {
                            getAdListener().onAdLoaded();
                        }
                        getAdListener().onAdShown();
                    }

                });

                // Reported after the interaction listener is attached, so that listener is in
                // place before any show arrives.
                getAdListener().onAdLoaded();

            }
        };

    }

    private int getWidth(BannerAdSize bannerAdSize) {
        switch (bannerAdSize){
            default:
                return 600;
        }
    }

    private int getHeight(BannerAdSize bannerAdSize) {
        switch (bannerAdSize) {
            case BANNER_320_50:
                return 90;
            case BANNER_320_100:
                return 100;
            case BANNER_300_250:
                return 260;
            default:
                return 90;
        }
    }

    @Override
    public void loadAd() {
        // Set before the request so the first show after this load is recognized.
        mUserLoad = true;
        mTTAdNative.loadBannerAd(mAdSlot, mAdListener);
    }

    @Override
    public View getAdView() {
        return mBannerView;
    }

    @Override
    public void destroy() {

    }
}
