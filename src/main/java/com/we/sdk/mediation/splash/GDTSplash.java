/*
 * Adapts the GDT splash SDK to the CustomSplash contract, translating SDK callbacks into calls on
 * getAdListener(). The SDK's listener is built in the constructor only when the context is an
 * Activity, and loadAd repeats that check, so the listener it passes is never null. loadAd then
 * fetches and shows the ad straight into getContainer(), which getAdView also returns.
 */
package com.we.sdk.mediation.splash;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomSplash;
import com.we.sdk.mediation.helper.GDTHelper;

public class GDTSplash extends CustomSplash {

    private Context mContext;

    private SplashAD mSplashAd;

    private SplashADListener mAdListener;

    private ILineItem mLineItem;

    public GDTSplash(Context context, ILineItem lineItem) {
        super(context, lineItem);
        this.mContext = context;
        this.mLineItem = lineItem;

        // SplashAD needs an Activity, so a non-Activity context leaves mAdListener null and loadAd
        // reports the failure instead.
        if (mContext instanceof Activity) {
            mAdListener = new SplashADListener() {
                @Override
                public void onADDismissed() {
                    getAdListener().onAdClosed();
                }

                @Override
                public void onNoAD(AdError adError) {
                    getAdListener().onAdFailedToLoad(GDTHelper.getAdError(adError));
                }

                @Override
                public void onADPresent() {
                    // The SDK fetches and displays in one step, so presentation is the first point
                    // at which loading is known to have worked; both events fire together.
                    getAdListener().onAdLoaded();
                    getAdListener().onAdShown();
                }

                @Override
                public void onADClicked() {
                    getAdListener().onAdClicked();
                }

                @Override
                public void onADTick(long l) {
                }

                @Override
                public void onADExposure() {
                }
            };
        }
    }

    @Override
    protected void loadAd() {
        if (mContext instanceof Activity) {
            mSplashAd = new SplashAD((Activity) mContext, GDTHelper.getAppId(mLineItem.getServerExtras()), GDTHelper.getPosId(mLineItem.getServerExtras()), mAdListener);
            // The ad renders into the container itself, which is why getAdView returns the
            // container rather than a view from the SDK.
            mSplashAd.fetchAndShowIn(getContainer());
        } else {
            getAdListener().onAdFailedToLoad(com.we.sdk.core.api.listener.AdError.INVALID_REQUEST().appendError("Context Is Not Activity"));
        }
    }

    @Override
    protected View getAdView() {
        return getContainer();
    }

    @Override
    protected void destroy() {

    }

}
