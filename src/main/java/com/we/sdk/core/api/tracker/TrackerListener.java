/*
 * Receives one callback per ad lifecycle event that WeSdkTracker dispatches, and each callback is
 * given a new TrackerInfo built from the line item involved.
 */
package com.we.sdk.core.api.tracker;

public interface TrackerListener {
    void onAdRequest(TrackerInfo info);

    void onAdLoaded(TrackerInfo info);

    void onAdCallShow(TrackerInfo info);

    void onAdShown(TrackerInfo info);

    void onAdClicked(TrackerInfo info);

    void onAdClosed(TrackerInfo info);

    void onAdFailedToLoad(TrackerInfo info);

    void onVideoStarted(TrackerInfo info);

    void onVideoCompleted(TrackerInfo info);

    void onRewarded(TrackerInfo info);

    void onRewardFailed(TrackerInfo info);
}
