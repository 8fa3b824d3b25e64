/*
 * Chooses one of three Toutiao interstitial implementations from the interstitial mode in the line
 * item's server extras. It forwards load, show and destroy to that choice. The chosen object
 * shares this wrapper's AdListener, so its events surface here.
 */
package com.we.sdk.mediation.interstitial;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomInterstitial;
import com.we.sdk.core.custom.base.BaseInterstitial;
import com.we.sdk.mediation.helper.ToutiaoHelper;

public class ToutiaoInterstitial extends CustomInterstitial {
    private Context mContext;
    private BaseInterstitial mInterstitial;

    public ToutiaoInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);

        mContext = context;

        // Any mode other than 0, 1 or 2 leaves mInterstitial null, and loadAd then reports
        // INVALID_REQUEST instead of loading.
        int mode = ToutiaoHelper.getInterstitialMode(lineItem.getServerExtras());

        // 0: normal interstitial, 1: full screen video, 2: express interstitial
        if (mode == 0) {
            mInterstitial = new ToutiaoNormalInterstitial(context, lineItem, getAdListener());
        } else if (mode == 1) {
            mInterstitial = new ToutiaoFullScreenVideoInterstitial(context, lineItem, getAdListener());
        } else if (mode == 2) {
            mInterstitial = new ToutiaoExpressInterstitial(context, lineItem, getAdListener());
        }
    }

    @Override
    protected void loadAd() {
        if (mInterstitial != null) {
            mInterstitial.loadAd();
        } else {
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST()
                    .appendError("Please Check Your Interstitial Mode In LineItem"));
        }
    }

    @Override
    protected void show() {
        // Shows with the context given to the constructor. This is the fallback when no Activity
        // is passed in.
        mInterstitial.show(mContext);
    }

    @Override
    protected void show(@Nullable Activity activity) {
        // A non-null Activity is preferred. A null one falls back to the constructor's context.
        if (activity != null) {
            mInterstitial.show(activity);
        } else {
            show();
        }
    }

    @Override
    protected void destroy() {
        // mInterstitial is null when the mode was not recognised, and then there is nothing to
        // release.
        if (mInterstitial != null) {
            mInterstitial.destroy();
        }
    }
}
