/*
 * Page whose shown and closed events go to one optional AdShownListener; with no listener set,
 * both notices do nothing.
 */
package com.we.sdk.core.internal.creative.interstitial;

import android.content.Context;

import com.we.sdk.core.internal.creative.web.CreativeWebView;

/**
 * An HTML interstitial's page; InterstitialActivity tells it when it is shown and closed.
 */
public class InterstitialWebView extends CreativeWebView {

    public interface AdShownListener {
        void onShown();

        void onClose();
    }

    private AdShownListener adShownListener;

    public InterstitialWebView(Context context) {
        super(context);
    }

    public void setAdShownListener(AdShownListener listener) {
        adShownListener = listener;
    }

    /**
     * These are package-private, so within the shown code only InterstitialActivity calls them:
     * notifyShown once its content is set, and notifyClosed in onDestroy.
     */
    void notifyShown() {
        if (adShownListener != null) {
            adShownListener.onShown();
        }
    }

    void notifyClosed() {
        if (adShownListener != null) {
            adShownListener.onClose();
        }
    }
}
