/* Stand-in for Toutiao's ad SDK (not the real one): only what the SDK's Toutiao adapters call. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.we.sdk.stubs.StandIn;

/**
 * An interstitial shown as a dialog: shown on show, clicked on a tap, dismissed by its close.
 */
public class TTInteractionAd {
    private final String codeId;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }

    TTInteractionAd(String codeId) {
        this.codeId = codeId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInteractionAd(Activity activity) {
        StandIn.dialog(activity, "Toutiao interstitial " + codeId, new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdDismiss();
            }
        }).show();
        listener.onAdShow();
    }
}
