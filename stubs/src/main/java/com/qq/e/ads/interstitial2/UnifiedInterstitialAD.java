/* Stand-in for GDT's SDK (not the real one): only what the SDK's GDT adapters call. */
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.interstitial.InterstitialAD;

/**
 * The unified interstitial: the same dialog as InterstitialAD, its listener given up front.
 */
public class UnifiedInterstitialAD extends InterstitialAD {

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        super(activity, appId, posId);
        setADListener(listener);
    }
}
