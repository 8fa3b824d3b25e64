/*
 * Gives rewarded-video adapters one listener that passes the five common events to the base
 * class's listener and sends video and reward events, keyed by the line item, to the inner
 * listener when it is also an AdEventListener. setAdListener keeps the two in step: it hands the
 * listener to the base class and keeps its AdEventListener form, or null.
 */
package com.we.sdk.core.internal.ad;

import android.content.Context;

import com.we.sdk.core.api.ad.RewardedVideoAd;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.RewardedVideoAdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.internal.config.model.LineItem;
import com.we.sdk.core.internal.listener.AdEventListener;
import com.we.sdk.core.internal.listener.AdInnerListener;

/**
 * A fullscreen ad that also reports its video and reward, to an inner listener that takes them.
 */
public abstract class RewardedVideoAdapter extends FullscreenAd {
    /**
     * Null unless the inner listener implements AdEventListener; video and reward events are then
     * dropped.
     */
    private AdEventListener mEventListener;
    private final RewardedVideoAdListener mRewardedListener;

    public RewardedVideoAdapter(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mRewardedListener = new RewardedVideoAdListener() {
            // The plain events are handed unchanged to the listener of the base class.
            @Override
            public void onAdLoaded() {
                getListener().onAdLoaded();
            }

            @Override
            public void onAdShown() {
                getListener().onAdShown();
            }

            @Override
            public void onAdClicked() {
                getListener().onAdClicked();
            }

            @Override
            public void onAdClosed() {
                getListener().onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                getListener().onAdFailedToLoad(adError);
            }

            @Override
            public void onVideoStarted() {
                if (mEventListener != null) {
                    mEventListener.onVideoStarted(getKey());
                }
            }

            @Override
            public void onVideoCompleted() {
                if (mEventListener != null) {
                    mEventListener.onVideoCompleted(getKey());
                }
            }

            @Override
            public void onRewarded(RewardedVideoAd.RewardItem rewardItem) {
                if (mEventListener != null) {
                    mEventListener.onRewarded(getKey(), rewardItem);
                }
            }

            @Override
            public void onRewardFailed() {
                if (mEventListener != null) {
                    mEventListener.onRewardFailed(getKey());
                }
            }
        };
    }

    private String getKey() {
        // The cast needs getReadyLineItem to return a LineItem; the key is read again at each
        // event.
        return ((LineItem) getReadyLineItem()).getKey();
    }

    /**
     * Narrows the return type, so a subclass can call onVideoStarted, onRewarded and the like on
     * getAdListener().
     */
    protected RewardedVideoAdListener getAdListener() {
        return mRewardedListener;
    }

    @Override
    public void setAdListener(AdInnerListener innerAdListener) {
        super.setAdListener(innerAdListener);
        // A null or plain AdInnerListener clears the event listener, so video and reward events no
        // longer go to an earlier one.
        mEventListener = innerAdListener instanceof AdEventListener ? (AdEventListener) innerAdListener : null;
    }
}
