/*
 * Adapts the exchange banner ad to the mediation CustomBanner contract. The constructor sets up
 * the helper from the line item's server extras, builds an ExchangeBannerAd whose size and bid
 * floor come from the line item, and relays each exchange callback to the mediation listener.
 * loadAd sends the request, and the same ad object serves as the view, the HTML source and the
 * target of destroy.
 */
package com.we.sdk.mediation.banner;

import android.content.Context;
import android.view.View;

import com.we.sdk.core.api.model.BannerAdSize;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomBanner;
import com.we.sdk.exchange.AdSize;
import com.we.sdk.exchange.ExchangeAdError;
import com.we.sdk.exchange.ExchangeAdListener;
import com.we.sdk.exchange.ExchangeBannerAd;
import com.we.sdk.mediation.helper.DspHelper;

public class DspBanner extends CustomBanner {
    private ExchangeBannerAd mBannerAd;

    public DspBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // Runs before the ExchangeBannerAd is created, so the helper is set up from this line
        // item's extras before any exchange object exists.
        DspHelper.init(context, lineItem.getServerExtras());
        mBannerAd = new ExchangeBannerAd(context);
        mBannerAd.setAdSize(getAdSize(lineItem.getBannerAdSize()));
        // The line item's eCPM is used as the minimum bid for the request.
        mBannerAd.setBidFloor(lineItem.getEcpm());
        mBannerAd.setListener(new ExchangeAdListener() {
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
            public void onAdFailedToLoad(ExchangeAdError exchangeAdError) {
                // The helper converts the exchange error into the mediation error type before it
                // is passed on.
                getAdListener().onAdFailedToLoad(DspHelper.getAdError(exchangeAdError));
            }
        });
    }


    private AdSize getAdSize(BannerAdSize bannerAdSize) {
        // Only two sizes map directly. Any other BannerAdSize, such as a 320x100 request, falls
        // back to 320x50.
        switch (bannerAdSize) {
            case BANNER_320_50:
                return AdSize.Banner_320_50;
            case BANNER_300_250:
                return AdSize.Banner_300_250;
            default:
                return AdSize.Banner_320_50;
        }
    }

    @Override
    protected void loadAd() {
        mBannerAd.request();
    }

    @Override
    public View getAdView() {
        // The exchange ad object is itself the view placed in the layout.
        return mBannerAd;
    }

    @Override
    public String getHtml() {
        return mBannerAd.getBannerHtml();
    }

    @Override
    protected void destroy() {
        mBannerAd.destroy();
    }

}
