/*
 * Loads one Toutiao express ad, has the SDK render it, and hands the rendered view to the caller.
 * The mediation listener hears of a successful load only after rendering succeeds, and a render
 * failure is reported as a load failure. mHasShown limits impressions to one per rendered view,
 * and destroy releases the express ad.
 */
package com.we.sdk.mediation.nativead;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.we.sdk.core.api.ad.feedlist.FeedType;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.custom.base.BaseNative;
import com.we.sdk.mediation.helper.ToutiaoHelper;

import java.util.List;

public class ToutiaoExpressNative extends BaseNative {

    private TTAdNative mTTAdNative;
    private AdSlot mAdSlot;

    private TTNativeExpressAd mExpressAd;

    /**
     * Null until the first render succeeds; getAdView returns it and ignores the layout.
     */
    private View mRenderedView;
    /**
     * Reset on each render success so the next rendered view can report one impression.
     */
    private boolean mHasShown;

    public ToutiaoExpressNative(Context context, ILineItem lineItem, AdListener adListener) {
        super(context, lineItem, adListener);

        ToutiaoHelper.init(context, lineItem.getServerExtras());
        // The loader gets the application context rather than the context passed in.
        this.mTTAdNative = TTAdSdk.getAdManager().createAdNative(context.getApplicationContext());
        this.mAdSlot = new AdSlot.Builder()
                                .setCodeId(ToutiaoHelper.getCodeId(lineItem.getServerExtras()))
                                .setSupportDeepLink(true)
                                .setAdCount(1)
                                .setExpressViewAcceptedSize(350, 0)
                                .setImageAcceptedSize(640, 320)
                                .build();
    }

    @Override
    public void loadAd() {
        // A new listener is created for each load, and each result overwrites mExpressAd.
        mTTAdNative.loadNativeExpressAd(mAdSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                getAdListener().onAdFailedToLoad(ToutiaoHelper.getAdError(i, s));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.isEmpty()) {
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("onNativeExpressAdLoad but list is empty"));
                    return;
                }

                // Only the first ad in the list is used.
                TTNativeExpressAd ad = list.get(0);

                if (ad != null) {
                    mExpressAd = ad;
                    // The interaction listener is set before render() so the render result
                    // callbacks have a receiver.
                    mExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int i) {
                            LogUtil.d(TAG, "onAdClicked");
                            getAdListener().onAdClicked();
                        }

                        @Override
                        public void onAdShow(View view, int i) {
                            LogUtil.d(TAG, "onAdShow");

                            // Repeated onAdShow calls after a render produce only one onAdShown.
                            if (!mHasShown) {
                                mHasShown = true;
                                getAdListener().onAdShown();
                            }
                        }

                        @Override
                        public void onRenderFail(View view, String s, int i) {
                            LogUtil.d(TAG, "onRenderFail");
                            getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("Render Failed"));
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            // onAdLoaded is sent here instead of when the ad arrives, so callers
                            // only ever get ads that rendered.
                            mHasShown = false;
                            mRenderedView = view;
                            getAdListener().onAdLoaded();
                        }
                    });
                    ad.render();

                } else {
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("onNativeExpressAdLoad but list is Empty"));
                }
            }
        });
    }

    @Override
    public FeedType getFeedType() {
        return FeedType.UNKNOWN;
    }

    public View getAdView(NativeAdLayout adLayout) {
        return mRenderedView;
    }

    @Override
    public void destroy() {
        // Only the most recently loaded ad is destroyed; mRenderedView stays set.
        if (mExpressAd != null) {
            mExpressAd.destroy();
        }
    }
}
