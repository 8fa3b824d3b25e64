/*
 * Adds video start, completion and reward events to the exchange ad callbacks.
 */
package com.we.sdk.exchange;

public interface ExchangeRewardedVideoAdListener extends ExchangeAdListener {
    void onVideoStart();

    void onVideoCompleted();

    void onRewarded(ExchangeRewardedVideoAd.RewardItem rewardItem);
}
