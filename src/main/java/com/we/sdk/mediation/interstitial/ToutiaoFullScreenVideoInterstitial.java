/*
 * Wraps a Toutiao full-screen video ad as an interstitial and passes its events on to the
 * mediation AdListener. The constructor first sets up the Toutiao SDK from the line item's server
 * extras, then builds a fixed AdSlot. loadAd requests the video, stores the returned ad and
 * attaches its interaction listener. Load success is reported only once the video is cached. show
 * then plays the stored ad on an Activity, so it relies on loadAd having delivered an ad first.
 */
package com.we.sdk.mediation.interstitial;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.custom.base.BaseInterstitial;
import com.we.sdk.mediation.helper.ToutiaoHelper;

public class ToutiaoFullScreenVideoInterstitial extends BaseInterstitial {
    private TTAdNative mTTAdNative;
    private AdSlot mAdSlot;
    private TTFullScreenVideoAd mVideoAd;

    public ToutiaoFullScreenVideoInterstitial(Context context, ILineItem lineItem, AdListener adListener) {
        super(context, lineItem, adListener);

        // SDK setup runs first because the ad manager fetched on the next line is used right after
        // it.
        ToutiaoHelper.init(context, lineItem.getServerExtras());

        // The application context is passed here, so the loader does not keep a reference to the
        // caller's Activity.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context.getApplicationContext());
        mAdSlot = new AdSlot.Builder()
                .setCodeId(ToutiaoHelper.getCodeId(lineItem.getServerExtras()))
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(ToutiaoHelper.getOrientation(lineItem.getServerExtras()))//期望视频的播放方向
                .build();
    }

    @Override
    public void loadAd() {
        mTTAdNative.loadFullScreenVideoAd(mAdSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                getAdListener().onAdFailedToLoad(ToutiaoHelper.getAdError(code, message));
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // The ad is stored so show can play it. Its listener is attached here, before any
                // show, so shown, click and close events all reach the AdListener.
                mVideoAd = ad;
                mVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        getAdListener().onAdShown();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        getAdListener().onAdClicked();
                    }

                    @Override
                    public void onAdClose() {
                        getAdListener().onAdClosed();
                    }

                    @Override
                    public void onVideoComplete() {
                        // Video completion and skip have no matching AdListener event, so they are
                        // only logged.
                        LogUtil.d(TAG, "onVideoComplete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtil.d(TAG, "onSkippedVideo");
                    }
                });
            }

            // Load success is sent here, after caching, rather than in onFullScreenVideoAdLoad, so
            // callers hear "loaded" only once the video is cached.
            @Override
            public void onFullScreenVideoCached() {
                getAdListener().onAdLoaded();
            }
        });
    }

    @Override
    public void show(Context context) {
        // Toutiao plays the ad on an Activity. Any other context only logs and shows nothing.
        if (context instanceof Activity) {
            mVideoAd.showFullScreenVideoAd((Activity) context);
        } else {
            LogUtil.d(TAG, "Cannot To Show, Context Is Not Activity");
        }
    }

    @Override
    public void destroy() {

    }
}
