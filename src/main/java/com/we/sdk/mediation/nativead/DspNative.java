/*
 * Adapts the exchange SDK's native ad to the mediation CustomNative. The constructor sets up the
 * DSP SDK and uses the line item's eCPM as the bid floor. It also installs a listener that stores
 * the loaded ad data and passes load results on, while loadAd only starts the request. getAdView
 * then fills the layout from the stored data. The data object registers the views for click and
 * impression events.
 */
package com.we.sdk.mediation.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomNative;
import com.we.sdk.exchange.ExchangeAdError;
import com.we.sdk.exchange.ExchangeNativeAd;
import com.we.sdk.exchange.InteractionListener;
import com.we.sdk.exchange.NativeAdListener;
import com.we.sdk.mediation.helper.DspHelper;

/**
 * Native ad
 */
public class DspNative extends CustomNative {
    /**
     * Created once in the constructor and shared by loadAd and destroy.
     */
    private ExchangeNativeAd mNativeAd;
    private ExchangeNativeAd.NativeAdData mData;

    public DspNative(Context context, ILineItem lineItem) {
        super(context, lineItem);

        // Dsp SDK init
        DspHelper.init(context, lineItem.getServerExtras());
        // Create Dsp native ad
        mNativeAd = new ExchangeNativeAd(context);
        // Set bid floor
        mNativeAd.setBidFloor(lineItem.getEcpm());
        // Set native ad listener
        mNativeAd.setListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(ExchangeNativeAd.NativeAdData nativeAdData) {
                // The data is stored before onAdLoaded is reported, so getAdView can read it as
                // soon as the caller reacts.
                mData = nativeAdData;
                getAdListener().onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(ExchangeAdError error) {
                getAdListener().onAdFailedToLoad(DspHelper.getAdError(error));
            }
        });
    }

    @Override
    protected void loadAd() {
        // Results arrive through the listener installed in the constructor.
        mNativeAd.load();
    }

    @Override
    protected void destroy() {
        mNativeAd.destroy();
    }

    @Override
    protected View getAdView(NativeAdLayout adLayout) {
        adLayout.setTitle(mData.getTitle());
        adLayout.setBody(mData.getDesc());
        // An empty or null call to action falls back to "View Detail", so the layout always gets
        // non-empty button text.
        String cta = mData.getCallToAction();
        if (TextUtils.isEmpty(cta)) {
            cta = "View Detail";
        }
        adLayout.setCallToAction(cta);
        adLayout.setIcon(mData.getIconUrl());
        adLayout.setMedia(mData.getImageUrl());
        adLayout.setRating(mData.getRating());
        adLayout.setAdvertiser(mData.getAdvertiser());

        // Registration goes through the exchange data object. Its listener maps clicks to the
        // AdListener's clicked event and impressions to its shown event.
        mData.registerViewForInteraction(adLayout.getRegisterView(),
                adLayout.getRegisterViewList(), new InteractionListener() {
                    @Override
                    public void onClicked() {
                        getAdListener().onAdClicked();
                    }

                    @Override
                    public void onImpression() {
                        getAdListener().onAdShown();
                    }
                });

        return adLayout.getRootLayout();
    }
}
