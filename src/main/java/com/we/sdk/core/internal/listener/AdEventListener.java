package com.we.sdk.core.internal.listener;

import com.we.sdk.core.api.ad.RewardedVideoAd;

/**
 * An adapter's events together with the rewarded video ones, as a controller hands them to its
 * loader.
 */
public interface AdEventListener extends AdInnerListener {
    void onVideoStarted(String lineItemId);

    void onVideoCompleted(String lineItemId);

    void onRewarded(String lineItemId, RewardedVideoAd.RewardItem reward);

    void onRewardFailed(String lineItemId);
}
