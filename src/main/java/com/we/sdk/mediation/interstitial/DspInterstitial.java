/*
 * Adapts the exchange interstitial to the CustomInterstitial contract. The constructor initialises
 * DspHelper from the server extras. It then creates one ExchangeInterstitialAd, using the line
 * item's eCPM as the bid floor. The ad's callbacks are forwarded one-to-one to the mediation
 * listener, and load, show and destroy each delegate to a single call on it.
 */
package com.we.sdk.mediation.interstitial;

import android.content.Context;

import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomInterstitial;
import com.we.sdk.exchange.ExchangeAdError;
import com.we.sdk.exchange.ExchangeAdListener;
import com.we.sdk.exchange.ExchangeInterstitialAd;
import com.we.sdk.mediation.helper.DspHelper;

public class DspInterstitial extends CustomInterstitial {

    private ExchangeInterstitialAd mInterstitialAd;

    public DspInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
        DspHelper.init(context, lineItem.getServerExtras());
        mInterstitialAd = new ExchangeInterstitialAd(context);
        // The line item's eCPM becomes the bid floor sent with the request.
        mInterstitialAd.setBidFloor(lineItem.getEcpm());
        mInterstitialAd.setListener(new ExchangeAdListener() {
            @Override
            public void onAdLoaded() {
                getAdListener().onAdLoaded();
            }

            @Override
            public void onAdShown() {
                getAdListener().onAdShown();
            }

            @Override
            public void onAdClicked() {
                getAdListener().onAdClicked();
            }

            @Override
            public void onAdClosed() {
                getAdListener().onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(ExchangeAdError error) {
                // Exchange errors are converted by DspHelper to the SDK's AdError type before
                // being passed on.
                getAdListener().onAdFailedToLoad(DspHelper.getAdError(error));
            }
        });
    }

    @Override
    protected void loadAd() {
        mInterstitialAd.request();
    }

    @Override
    protected void show() {
        mInterstitialAd.show();
    }

    @Override
    protected void destroy() {
        mInterstitialAd.destroy();
    }
}
