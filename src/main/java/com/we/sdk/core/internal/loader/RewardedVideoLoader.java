/*
 * Handles rewarded video placements in the same way as interstitials. createAdapter keeps only
 * CustomRewardedVideo adapters, and setListener registers a RewardedVideoAdListener through the
 * base setAdListener. The show methods display either the current adapter or the first adapter
 * whose network id matches, and each show is followed by trackShow for that adapter.
 */
package com.we.sdk.core.internal.loader;

import android.app.Activity;
import android.content.Context;

import com.we.sdk.core.api.listener.RewardedVideoAdListener;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.custom.CustomRewardedVideo;
import com.we.sdk.core.internal.ad.AdAdapter;
import com.we.sdk.core.internal.ad.RewardedVideoAdapter;
import com.we.sdk.core.internal.config.model.LineItem;

import java.util.List;

/**
 * The rewarded video ad load controller.
 */

public class RewardedVideoLoader extends BaseAd<RewardedVideoAdapter> {
    public RewardedVideoLoader(Context context) {
        super(context);
    }

    /**
     * Narrows the accepted listener type to RewardedVideoAdListener; registration itself is done
     * by the base class.
     */
    public void setListener(RewardedVideoAdListener listener) {
        super.setAdListener(listener);
    }

    @Override
    protected AdAdapter createAdapter(LineItem lineItem) {
        AdAdapter adAdapter = super.createAdapter(lineItem);
        if (adAdapter instanceof CustomRewardedVideo) {
            return adAdapter;
        }
        return null;
    }

    /**
     * Does nothing when no adapter is current; the show is tracked right after innerShow, not on
     * an impression callback.
     */
    public void fetchAdUnit() {
        RewardedVideoAdapter ad = getCurrentAdapter();
        if (ad != null) {
            LogUtil.d(tag, "show");
            ad.innerShow();
            trackShow(ad);
        }
    }

    public void showInActivity(Activity activity) {
        RewardedVideoAdapter ad = getCurrentAdapter();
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
        // The first adapter in list order whose network id is among the arguments is shown, and
        // the method then returns. For example, ids (2, 5) over adapters with ids 5 then 2 shows
        // the id-5 adapter. No arguments shows nothing.
        List<RewardedVideoAdapter> ads = getAdapters();
        if (ads != null) {
            for (RewardedVideoAdapter ad : ads) {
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
