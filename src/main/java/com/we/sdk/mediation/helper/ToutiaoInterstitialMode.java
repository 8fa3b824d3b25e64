/*
 * Integer values for the Toutiao interstitial_mode setting; NORMAL is the default.
 */
package com.we.sdk.mediation.helper;

public class ToutiaoInterstitialMode {

    public static final int NORMAL = 0;
    public static final int FULLSCREENVIDEO = 1;
    public static final int EXPRESS = 2;

}
