/*
 * Callbacks an exchange ad reports through as it loads, shows, is clicked and closes.
 */
package com.we.sdk.exchange;

public interface ExchangeAdListener {
    void onAdLoaded();

    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(ExchangeAdError error);
}
