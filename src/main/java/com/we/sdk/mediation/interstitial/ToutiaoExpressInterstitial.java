/*
 * Loads and shows an express interstitial through the network's native ad SDK. The constructor
 * initialises the SDK from the server extras and builds one AdSlot that every loadAd reuses.
 * loadAd fetches an ad, keeps the first one returned, attaches an interaction listener, then
 * renders it. Loaded is reported only when rendering succeeds, so a render failure reaches the
 * listener as a load failure. show needs an Activity context and uses the ad stored by the last
 * successful fetch.
 */
package com.we.sdk.mediation.interstitial;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.custom.base.BaseInterstitial;
import com.we.sdk.mediation.helper.ToutiaoHelper;

import java.util.List;

public class ToutiaoExpressInterstitial extends BaseInterstitial {

    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mExpressAd;
    private AdSlot mAdSlot;

    public ToutiaoExpressInterstitial(Context context, ILineItem lineItem, AdListener listener) {
        super(context, lineItem, listener);
        ToutiaoHelper.init(context, lineItem.getServerExtras());
        // The application context is passed so the ad loader does not hold onto the caller's
        // context.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context.getApplicationContext());
        // The slot requests a single ad. Its code ID comes from the server extras, with an express
        // view size of 350 by 0 and an image size of 640 by 320.
        mAdSlot = new AdSlot.Builder()
                .setCodeId(ToutiaoHelper.getCodeId(lineItem.getServerExtras()))
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(350, 0)
                .setImageAcceptedSize(640, 320)
                .build();
    }

    @Override
    public void loadAd() {
        mTTAdNative.loadInteractionExpressAd(
                mAdSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        getAdListener().onAdFailedToLoad(
                                ToutiaoHelper.getAdError(i, s));
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                        // A null or empty list is reported as a load failure rather than left
                        // unanswered.
                        if (list == null || list.isEmpty()) {
                            getAdListener().onAdFailedToLoad(
                                    AdError.INTERNAL_ERROR().appendError("onNativeExpressAdLoad but list is empty"));
                        } else {
                            TTNativeExpressAd expressAd = list.get(0);
                            if (expressAd != null) {
                                // Stored before rendering so that show and destroy can reach the
                                // ad.
                                mExpressAd = expressAd;
                                mExpressAd.setExpressInteractionListener(
                                        new TTNativeExpressAd.AdInteractionListener() {
                                            @Override
                                            public void onAdDismiss() {
                                                getAdListener().onAdClosed();
                                            }

                                            @Override
                                            public void onAdClicked(View view, int i) {
                                                getAdListener().onAdClicked();
                                                // A click is reported as a click immediately
                                                // followed by a close.
                                                getAdListener().onAdClosed();
                                            }

                                            @Override
                                            public void onAdShow(View view, int i) {
                                                getAdListener().onAdShown();
                                            }

                                            @Override
                                            public void onRenderSuccess(View view, float v, float v1) {
                                                // This, not onNativeExpressAdLoad, is where loaded
                                                // is reported, because the ad is only ready to show
                                                // once rendered.
                                                getAdListener().onAdLoaded();
                                            }

                                            @Override
                                            public void onRenderFail(View view, String s, int i) {
                                                getAdListener().onAdFailedToLoad(
                                                        AdError.INTERNAL_ERROR().appendError("Render Failed"));
                                            }
                                        });
                                // The listener is attached before render, so the render callbacks
                                // above are already in place when render runs.
                                expressAd.render();
                            } else {
                                getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR()
                                        .appendError("onNativeExpressAdLoad but list is Empty"));
                            }
                        }
                    }
                });
    }

    @Override
    public void show(Context context) {
        if (context instanceof Activity) {
            mExpressAd.showInteractionExpressAd((Activity) context);
        } else {
            // With a non-Activity context nothing is shown and no listener callback fires; the
            // attempt is only logged.
            LogUtil.d(TAG, "Cannot To Show, Context Is Not Activity");
        }
    }

    @Override
    public void destroy() {
        // Null when no ad was ever fetched, such as after a load error or an empty list.
        if (mExpressAd != null) {
            mExpressAd.destroy();
        }
    }
}
