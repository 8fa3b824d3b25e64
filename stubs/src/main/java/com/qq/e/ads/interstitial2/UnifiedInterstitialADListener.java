/* Stand-in for GDT's SDK (not the real one): only what the SDK's GDT adapters call. */
package com.qq.e.ads.interstitial2;

import com.qq.e.ads.interstitial.InterstitialADListener;

public interface UnifiedInterstitialADListener extends InterstitialADListener {
}
