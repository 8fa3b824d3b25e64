/* Stand-in for Toutiao's ad SDK (not the real one): only what the SDK's Toutiao adapters call. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.we.sdk.stubs.StandIn;

/**
 * A rewarded video shown as a dialog: shown, then its video completes and the reward of the
 * request (10 coins) is verified; a tap clicks the video bar, the close button closes.
 */
public class TTRewardVideoAd {
    private final String codeId;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        StandIn.dialog(activity, "Toutiao rewarded video " + codeId, new Runnable() {
            @Override
            public void run() {
                listener.onAdVideoBarClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClose();
            }
        }).show();
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onRewardVerify(true, 10, "coins");
    }
}
