/*
 * Handles interstitial placements, and createAdapter keeps only CustomInterstitial adapters. Three
 * show paths pick a FullscreenAd, display it and then call trackShow for it. fetchAdUnit and
 * showInActivity use the current adapter and differ only in whether an Activity is passed on.
 * showForNetworks searches every adapter for a matching network id.
 */
package com.we.sdk.core.internal.loader;

import android.app.Activity;
import android.content.Context;

import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.custom.CustomInterstitial;
import com.we.sdk.core.internal.ad.AdAdapter;
import com.we.sdk.core.internal.ad.FullscreenAd;
import com.we.sdk.core.internal.config.model.LineItem;

import java.util.List;

/**
 * The interstitial ad load controller.
 */
public class InterstitialLoader extends BaseAd<FullscreenAd> {
    public InterstitialLoader(Context context) {
        super(context);
    }

    @Override
    protected AdAdapter createAdapter(LineItem lineItem) {
        AdAdapter adAdapter = super.createAdapter(lineItem);
        if (adAdapter instanceof CustomInterstitial) {
            return adAdapter;
        }
        return null;
    }

    /**
     * Does nothing when no adapter is current; the show is tracked right after innerShow, not on
     * an impression callback.
     */
    public void fetchAdUnit() {
        FullscreenAd ad = getCurrentAdapter();
        if (ad != null) {
            LogUtil.d(tag, "show");
            ad.innerShow();
            trackShow(ad);
        }
    }

    public void showInActivity(Activity activity) {
        FullscreenAd ad = getCurrentAdapter();
        if (ad != null) {
            LogUtil.d(tag, "show");
            ad.innerShow(activity);
            trackShow(ad);
        }
    }

    public void showForNetworks(int... networkId) {
        LogUtil.d(tag, "show, networkIds is:");
        for (int i : networkId) {
            LogUtil.d(tag, "networkId : " + i);
        }
        // Adapters are scanned in list order, and the first whose network id is among the
        // arguments is shown before returning, so at most one ad is shown. For example, ids (3, 7)
        // over adapters with ids 7 then 3 shows the id-7 adapter. No arguments shows nothing.
        List<FullscreenAd> adAdapters = getAdapters();
        if (adAdapters != null) {
            for (FullscreenAd ad : adAdapters) {
                int id = ad.getNetworkId();
                for (int i : networkId) {
                    if (i == id) {
                        LogUtil.d(tag, "show with networkId: " + i);
                        ad.innerShow();
                        trackShow(ad);
                        return;
                    }
                }
            }
        }
    }
}
