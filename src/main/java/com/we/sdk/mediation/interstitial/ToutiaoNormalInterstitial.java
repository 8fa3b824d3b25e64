/*
 * Wraps a Toutiao interaction ad as an interstitial that works only when built with an Activity
 * context. For an Activity, the constructor sets up the SDK and creates three things: the ad
 * loader, an AdSlot sized from the screen width, and one load listener that every loadAd call
 * reuses. When a load succeeds, the listener keeps the ad, wires its click, show and dismiss
 * events to the AdListener, and reports loaded. show then displays the kept ad on that Activity.
 */
package com.we.sdk.mediation.interstitial;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.api.utils.ScreenUtil;
import com.we.sdk.core.custom.base.BaseInterstitial;
import com.we.sdk.mediation.helper.ToutiaoHelper;

public class ToutiaoNormalInterstitial extends BaseInterstitial {
    private Context mContext;
    private TTAdNative mTTAdNative;
    private TTAdNative.InteractionAdListener mAdListener;
    private AdSlot mAdSlot;
    private TTInteractionAd mAd;

    public ToutiaoNormalInterstitial(Context context, ILineItem lineItem, AdListener adListener) {
        super(context, lineItem, adListener);

        this.mContext = context;

        ToutiaoHelper.init(context, lineItem.getServerExtras());

        // With a non-Activity context, the loader, slot and listener stay null. loadAd checks the
        // same condition and fails the request before touching any of them.
        if (!(context instanceof Activity)) {
            return;
        }

        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);

        int width = ScreenUtil.getScreenWidth(context);
        // Height is 1.5 times the width, with the integer division done first. Width 1080 gives
        // 540 * 3 = 1620, and width 1081 also gives 1620.
        int height = width / 2 * 3;
        mAdSlot = new AdSlot.Builder()
                .setCodeId(ToutiaoHelper.getCodeId(lineItem.getServerExtras()))
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .build();
        mAdListener = new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                getAdListener().onAdFailedToLoad(ToutiaoHelper.getAdError(code, message));
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd ad) {
                // A null ad is reported as no fill rather than as an SDK error.
                if (ad != null) {
                    mAd = ad;
                    ad.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            getAdListener().onAdClicked();
                        }

                        @Override
                        public void onAdShow() {
                            getAdListener().onAdShown();
                        }

                        @Override
                        public void onAdDismiss() {
                            getAdListener().onAdClosed();
                        }
                    });
                    // Loaded is reported only after the interaction listener is attached, so a
                    // show that follows cannot miss its events.
                    getAdListener().onAdLoaded();
                } else {
                    getAdListener().onAdFailedToLoad(AdError.NO_FILL());
                }
            }
        };
    }

    @Override
    public void loadAd() {
        if (!(mContext instanceof Activity)) {
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST()
                    .appendError("Context Is Not Activity"));
            return;
        }
        mTTAdNative.loadInteractionAd(mAdSlot, mAdListener);
    }

    @Override
    public void show(Context context) {
        // Displays on the Activity given to the constructor. The context argument is not used.
        if (mContext instanceof Activity) {
            mAd.showInteractionAd((Activity) mContext);
        } else {
            LogUtil.d(TAG, "Cannot To Show, Context Is Not Activity");
        }
    }

    @Override
    public void destroy() {

    }
}
