package com.we.sdk.core.internal.listener;

import com.we.sdk.core.api.ad.RewardedVideoAd;

/**
 * An adapter's events together with the rewarded video ones, as a controller hands them to its
 * loader.
 */
public interface AdEventListener extends AdInnerListener {
    void onVideoStarted2(String lineItemId);

    void onVideoCompleted2(String lineItemId);

    void onRewarded2(String lineItemId, RewardedVideoAd.RewardItem reward);

    void onRewardFailed2(String lineItemId);
}
