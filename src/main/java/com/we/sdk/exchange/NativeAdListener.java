/*
 * Receives a loaded native ad's data or the reason it failed.
 */
package com.we.sdk.exchange;

public interface NativeAdListener {
    void onAdLoaded(ExchangeNativeAd.NativeAdData nativeAdData);

    void onAdFailedToLoad(ExchangeAdError error);
}
