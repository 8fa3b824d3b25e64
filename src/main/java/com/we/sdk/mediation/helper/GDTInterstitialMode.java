/*
 * Integer values for the interstitial_mode setting; INTERSTITIAL is the default.
 */
package com.we.sdk.mediation.helper;

public class GDTInterstitialMode {

    public static final int INTERSTITIAL = 0;
    public static final int INTERSTITIAL_2 = 1;

}
