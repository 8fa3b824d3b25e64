/* Stand-in for Toutiao's ad SDK (not the real one): only what the SDK's Toutiao adapters call. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.we.sdk.stubs.StandIn;

/**
 * A full-screen video shown as a dialog: shown, then its video completes; a tap clicks the video
 * bar, the close button closes.
 */
public class TTFullScreenVideoAd {
    private final String codeId;
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        StandIn.dialog(activity, "Toutiao full-screen video " + codeId, new Runnable() {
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
    }
}
