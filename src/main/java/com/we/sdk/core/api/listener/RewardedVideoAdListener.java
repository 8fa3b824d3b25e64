package com.we.sdk.core.api.listener;

import com.we.sdk.core.api.ad.RewardedVideoAd;

public interface RewardedVideoAdListener extends AdListener {
    void onVideoStarted();

    void onVideoCompleted();

    /**
     * rewardItem may be null when the network gives no reward details.
     */
    void onRewarded(RewardedVideoAd.RewardItem rewardItem);

    void onRewardFailed();
}
