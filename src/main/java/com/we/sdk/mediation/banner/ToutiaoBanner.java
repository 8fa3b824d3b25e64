/*
 * Picks the normal or express banner from the banner mode in the line item's server extras. Load,
 * view and destroy are delegated to it, and it is given this class's listener so both variants
 * report through the same mediation listener.
 */
package com.we.sdk.mediation.banner;

import android.content.Context;
import android.view.View;

import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomBanner;
import com.we.sdk.core.custom.base.BaseBanner;
import com.we.sdk.mediation.helper.ToutiaoHelper;

public class ToutiaoBanner extends CustomBanner {

    private BaseBanner mBanner;

    public ToutiaoBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
        int mode = ToutiaoHelper.getBannerMode(lineItem.getServerExtras());
        // Mode 0 selects the normal banner and mode 1 the express one. Other values leave mBanner
        // null, so loadAd reports an invalid request and getAdView returns null.
        if (mode == 0) {
            mBanner = new ToutiaoNormalBanner(context, lineItem, getAdListener());
        } else if (mode == 1) {
            mBanner = new ToutiaoExpressBanner(context, lineItem, getAdListener());
        }
    }

    @Override
    public void loadAd() {
        if (mBanner != null) {
            mBanner.loadAd();
        } else {
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Please Check Your Banner Mode In LineItem"));
        }
    }

    @Override
    public View getAdView() {
        return mBanner != null ? mBanner.getAdView() : null;
    }

    @Override
    protected void destroy() {
        if (mBanner != null) {
            mBanner.destroy();
        }
    }
}
