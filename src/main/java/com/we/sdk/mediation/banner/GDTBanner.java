/*
 * Chooses a concrete banner from the banner mode in the line item's server extras. Load, view and
 * destroy are delegated to it, and it is given this class's listener so its events reach the same
 * mediation listener.
 */
package com.we.sdk.mediation.banner;

import android.content.Context;
import android.view.View;

import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomBanner;
import com.we.sdk.core.custom.base.BaseBanner;
import com.we.sdk.mediation.helper.GDTHelper;

public class GDTBanner extends CustomBanner {

    private BaseBanner mBanner;

    public GDTBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
        int mode = GDTHelper.getBannerMode(lineItem.getServerExtras());
        // Mode 0 selects the normal banner and mode 1 the unified one; any other value leaves
        // mBanner null.
        if (mode == 0) {
            mBanner = new GDTNormalBanner(context, lineItem, getAdListener());
        } else if (mode == 1) {
            mBanner = new GDT2_0Banner(context, lineItem, getAdListener());
        }
    }

    @Override
    protected void loadAd() {
        if (mBanner != null) {
            mBanner.loadAd();
        } else {
            // An unknown mode is reported as a failed load rather than thrown.
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Please Check Your Banner Mode In LineItem"));
        }
    }

    /**
     * Null when the mode was invalid.
     */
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
