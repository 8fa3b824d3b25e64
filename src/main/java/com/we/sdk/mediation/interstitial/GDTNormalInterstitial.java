/*
 * Wraps the network's InterstitialAD as a BaseInterstitial, reporting through the listener
 * GDTInterstitial hands in. The ad is created, and its listener attached, only when the context is
 * an Activity. Otherwise loadAd reports INVALID_REQUEST without touching the null ad. App and
 * position IDs come from the server extras. mIsUserRequested, set on each loadAd, decides whether
 * an exposure is reported as shown alone or as loaded then shown.
 */
package com.we.sdk.mediation.interstitial;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.base.BaseInterstitial;
import com.we.sdk.mediation.helper.GDTHelper;

public class GDTNormalInterstitial extends BaseInterstitial {

    private Context mContext;
    private InterstitialAD mInterstitialAd;
    /**
     * Set in loadAd and cleared on the first exposure after it.
     */
    private boolean mIsUserRequested;

    public GDTNormalInterstitial(Context context, ILineItem lineItem, AdListener listener) {
        super(context, lineItem, listener);
        this.mContext = context;
        if (context instanceof Activity) {
            mInterstitialAd = new InterstitialAD((Activity) context,
                    GDTHelper.getAppId(lineItem.getServerExtras()),
                    GDTHelper.getPosId(lineItem.getServerExtras()));
            mInterstitialAd.setADListener(new InterstitialADListener() {
                @Override
                public void onADReceive() {
                    getAdListener().onAdLoaded();
                }

                @Override
                public void onNoAD(AdError adError) {
                    getAdListener().onAdFailedToLoad(GDTHelper.getAdError(adError));
                }

                @Override
                public void onADOpened() {

                }

                @Override
                public void onADExposure() {
                    // A requested load already reported loaded via onADReceive, so only shown is
                    // added. Any other exposure reports loaded first, keeping the
                    // loaded-before-shown order for listeners.
                    if (mIsUserRequested) {
                        getAdListener().onAdShown();
                        mIsUserRequested = false;
                    } else {
                        getAdListener().onAdLoaded();
                        getAdListener().onAdShown();
                    }
                }

                @Override
                public void onADClicked() {
                    getAdListener().onAdClicked();
                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onADClosed() {
                    getAdListener().onAdClosed();
                }
            });
        }
    }

    @Override
    public void loadAd() {
        if (mContext instanceof Activity) {
            mIsUserRequested = true;
            mInterstitialAd.loadAD();
        } else {
            // Fully qualified to tell the SDK's AdError apart from the network's imported AdError.
            getAdListener().onAdFailedToLoad(com.we.sdk.core.api.listener.AdError.INVALID_REQUEST().appendError("Context Is Not Activity"));
        }
    }

    @Override
    public void show(Context context) {
        mInterstitialAd.show();
    }

    @Override
    public void destroy() {
        // Stays null when construction saw a non-Activity context.
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
    }
}
