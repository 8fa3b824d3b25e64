package com.we.sdk.core.internal.listener;

import com.we.sdk.core.api.listener.AdError;

/**
 * What an adapter reports, each event with its line item's key.
 */
public interface AdInnerListener {
    void onAdLoaded(String lineItemId);

    void onAdShown(String lineItemId);

    void onAdClicked(String lineItemId);

    void onAdClosed(String lineItemId);

    void onAdFailedToLoad(String lineItemId, AdError adError);
}
