/*
 * Wraps the network SDK's unified banner view behind BaseBanner. The view can only be built from
 * an Activity, so the constructor creates it only in that case. It also wires the listener to
 * forward no-ad, receive, exposure, close and click to the mediation listener; the overlay and
 * leave-application callbacks are ignored. loadAd repeats the Activity check and fails with an
 * invalid-request error rather than touching the null view.
 */
package com.we.sdk.mediation.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.base.BaseBanner;
import com.we.sdk.mediation.helper.GDTHelper;

public class GDT2_0Banner extends BaseBanner {
    private UnifiedBannerView mBannerView;

    /**
     * Kept so that loadAd can repeat the Activity check made in the constructor.
     */
    private Context mContext;


    public GDT2_0Banner(Context context, ILineItem lineItem, AdListener adListener) {
        super(context, lineItem, adListener);
        this.mContext = context;
        if (context instanceof Activity) {
            mBannerView = new UnifiedBannerView(((Activity) mContext), GDTHelper.getAppId(lineItem.getServerExtras()),
                    GDTHelper.getPosId(lineItem.getServerExtras()), new UnifiedBannerADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    // The helper maps the network error into the mediation AdError type.
                    getAdListener().onAdFailedToLoad(GDTHelper.getAdError(adError));
                }

                @Override
                public void onADReceive() {
                    getAdListener().onAdLoaded();
                }

                @Override
                public void onADExposure() {
                    // Here the SDK's exposure callback is what counts as shown. The normal banner
                    // variant instead measures visibility itself.
                    getAdListener().onAdShown();
                }

                @Override
                public void onADClosed() {
                    getAdListener().onAdClosed();
                }

                @Override
                public void onADClicked() {
                    getAdListener().onAdClicked();
                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onADOpenOverlay() {

                }

                @Override
                public void onADCloseOverlay() {

                }
            });
            // Refresh is set once, at construction, before any load.
            mBannerView.setRefresh(30);
        }

    }

    @Override
    public void loadAd() {
        if (mContext instanceof Activity) {
            mBannerView.loadAD();
        } else {
            // Written fully qualified because the SDK's own AdError is imported under the same
            // simple name.
            getAdListener().onAdFailedToLoad(com.we.sdk.core.api.listener.AdError.INVALID_REQUEST().appendError("Context Is Not Activity"));
        }
    }

    @Override
    public View getAdView() {
        // Null when the context was not an Activity.
        return mBannerView;
    }

    /**
     * Does nothing if the context was not an Activity, because the view was never created.
     */
    @Override
    public void destroy() {
        if (mBannerView != null) {
            mBannerView.destroy();
        }
    }

}
