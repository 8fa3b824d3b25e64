/*
 * Wraps the network's UnifiedInterstitialAD as a BaseInterstitial, reporting through the listener
 * GDTInterstitial hands in. The network object is built only when the context is an Activity.
 * Otherwise it stays null, and loadAd reports INVALID_REQUEST instead of loading. App and position
 * IDs come from the server extras via GDTHelper. mIsUserRequested, set in loadAd, decides whether
 * an exposure is reported as shown alone or as loaded then shown.
 */
package com.we.sdk.mediation.interstitial;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.base.BaseInterstitial;
import com.we.sdk.mediation.helper.GDTHelper;

public class GDT2_0Interstitial extends BaseInterstitial {

    private Context mContext;
    private UnifiedInterstitialAD mInterstitialAD;
    /**
     * True between a loadAd call and the next exposure; read and cleared in onADExposure.
     */
    private boolean mIsUserRequested;

    public GDT2_0Interstitial(Context context, ILineItem lineItem, AdListener adListener) {
        super(context, lineItem, adListener);
        this.mContext = context;
        if (context instanceof Activity) {
            this.mInterstitialAD = new UnifiedInterstitialAD(
                    (Activity) context,
                    GDTHelper.getAppId(lineItem.getServerExtras()),
                    GDTHelper.getPosId(lineItem.getServerExtras()), new UnifiedInterstitialADListener() {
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
                    // After a requested load, exposure adds only onAdShown, since onADReceive
                    // already reported loaded. Any other exposure, including a second one after
                    // the flag was cleared, reports loaded before shown, so listeners always see
                    // that order.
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
            mInterstitialAD.loadAD();
        } else {
            // The SDK's own AdError is written fully qualified because the network's AdError is
            // imported under the same simple name.
            getAdListener().onAdFailedToLoad(com.we.sdk.core.api.listener.AdError.INVALID_REQUEST().appendError("Context Is Not Activity"));
        }
    }

    @Override
    public void show(Context context) {
        mInterstitialAD.show();
    }

    @Override
    public void destroy() {
        // Null when the context was not an Activity.
        if (mInterstitialAD != null) {
            mInterstitialAD.destroy();
        }
    }
}
