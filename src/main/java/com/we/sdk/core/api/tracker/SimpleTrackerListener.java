/*
 * Provides a do-nothing TrackerListener. Each of its eleven callbacks has an empty body, so a
 * subclass overrides only the ad events it cares about and can then be passed to
 * WeSdkTracker.registerListener.
 */
package com.we.sdk.core.api.tracker;

/**
 * The class is not abstract, so an instance can also be registered as it is, although it then
 * reacts to no events.
 */
public class SimpleTrackerListener implements TrackerListener{
    @Override
    public void onAdRequest(TrackerInfo info) {

    }

    @Override
    public void onAdLoaded(TrackerInfo info) {

    }

    @Override
    public void onAdCallShow(TrackerInfo info) {

    }

    @Override
    public void onAdShown(TrackerInfo info) {

    }

    @Override
    public void onAdClicked(TrackerInfo info) {

    }

    @Override
    public void onAdClosed(TrackerInfo info) {

    }

    @Override
    public void onAdFailedToLoad(TrackerInfo info) {

    }

    @Override
    public void onVideoStarted(TrackerInfo info) {

    }

    @Override
    public void onVideoCompleted(TrackerInfo info) {

    }

    @Override
    public void onRewarded(TrackerInfo info) {

    }

    @Override
    public void onRewardFailed(TrackerInfo info) {

    }
}
