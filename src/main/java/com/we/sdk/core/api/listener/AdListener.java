package com.we.sdk.core.api.listener;

/**
 * A host app's callbacks for one ad; all run on the main thread.
 */
public interface AdListener {
    void onAdLoaded();

    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(AdError adError);
}
