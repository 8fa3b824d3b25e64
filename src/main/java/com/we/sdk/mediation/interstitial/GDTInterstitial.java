/*
 * Chooses between two network interstitial implementations by the mode in the line item's server
 * extras. It hands the chosen one this wrapper's listener, then forwards loadAd, show and destroy
 * to it. Any other mode leaves no delegate, and loadAd then reports INVALID_REQUEST.
 */
package com.we.sdk.mediation.interstitial;

import android.content.Context;

import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomInterstitial;
import com.we.sdk.core.custom.base.BaseInterstitial;
import com.we.sdk.mediation.helper.GDTHelper;

public class GDTInterstitial extends CustomInterstitial {

    private Context mContext;
    private BaseInterstitial mInterstitial;

    public GDTInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
        this.mContext = context;
        int mMode = GDTHelper.getInterstitialMode(lineItem.getServerExtras());
        // 0: normal interstitial, 1: unified interstitial 2.0
        if (mMode == 0) {
            // Both delegates receive this wrapper's listener, so their callbacks reach the
            // mediation layer directly.
            this.mInterstitial = new GDTNormalInterstitial(context, lineItem, getAdListener());
        } else if (mMode == 1) {
            this.mInterstitial = new GDT2_0Interstitial(context, lineItem, getAdListener());
        }
    }

    @Override
    protected void loadAd() {
        if (mInterstitial != null) {
            mInterstitial.loadAd();
        } else {
            // Reached for any mode value other than 0 or 1.
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Please Check Your Interstitial Mode In LineItem"));
        }
    }

    @Override
    protected void show() {
        // Unlike loadAd and destroy, show does not guard against a null delegate.
        mInterstitial.show(mContext);
    }

    @Override
    protected void destroy() {
        if (mInterstitial != null) {
            mInterstitial.destroy();
        }
    }
}
