/*
 * Loads a single express banner through the network SDK's native loader and renders it before
 * reporting success. The constructor sets up the helper and builds one AdSlot from the line item.
 * loadAd requests with that slot, keeps the first returned ad, attaches click, show and render
 * listeners, and then calls render. Loaded is signalled only from the render-success callback,
 * which is also where the view for getAdView is captured, so that view stays null until rendering
 * completes.
 */
package com.we.sdk.mediation.banner;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.BannerAdSize;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.base.BaseBanner;
import com.we.sdk.mediation.helper.ToutiaoHelper;

import java.util.List;

public class ToutiaoExpressBanner extends BaseBanner {

    private TTAdNative mTTAdNative;

    private TTNativeExpressAd mExpressAd;

    private View mRenderedView;

    private AdSlot mAdSlot;

    public ToutiaoExpressBanner(Context context, ILineItem lineItem, AdListener adListener) {
        super(context, lineItem, adListener);
        ToutiaoHelper.init(context, lineItem.getServerExtras());
        // The loader is built from the application context, unlike the normal variant, which uses
        // the passed context.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context.getApplicationContext());

        // One ad is requested per load. The image size comes from the line item: for example,
        // BANNER_300_250 gives 600 by 260, and an unlisted size gives 600 by 90.
        mAdSlot = new AdSlot.Builder()
                .setCodeId(ToutiaoHelper.getCodeId(lineItem.getServerExtras()))
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(350, 0)
                .setImageAcceptedSize(getWidth(lineItem.getBannerAdSize()), getHeight(lineItem.getBannerAdSize()))
                .build();

    }

    /**
     * Every size maps to 600, since the switch has only a default branch.
     */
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
        mTTAdNative.loadBannerExpressAd(mAdSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String message) {
                getAdListener().onAdFailedToLoad(ToutiaoHelper.getAdError(i, message));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty list and a null first entry both fail as internal errors. Any ads after
                // the first are ignored.
                if (list == null || list.isEmpty()) {
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("onNativeExpressAdLoad but list is empty"));
                    return;
                }
                TTNativeExpressAd ad = list.get(0);
                if (ad == null) {
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("onNativeExpressAdLoad but list is Empty"));
                    return;
                }
                // Stored before rendering so that destroy can release the ad even if rendering
                // never finishes.
                mExpressAd = ad;
                mExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                    @Override
                    public void onAdClicked(View view, int i) {
                        getAdListener().onAdClicked();
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        getAdListener().onAdShown();
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        // The rendered view, not the ad object, is what getAdView hands to the
                        // layout.
                        mRenderedView = view;
                        getAdListener().onAdLoaded();
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        // A render failure is reported as a load failure, so the request ends as
                        // failed instead of loaded.
                        getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("Render Failed"));
                    }
                });
                mExpressAd.render();
            }
        });

    }

    @Override
    public View getAdView() {
        return mRenderedView;
    }

    /**
     * Does nothing if destroy is called before any ad has loaded.
     */
    @Override
    public void destroy() {
        if (mExpressAd != null) {
            mExpressAd.destroy();
        }
    }

}
