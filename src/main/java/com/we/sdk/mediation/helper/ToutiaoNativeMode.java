/*
 * Integer values for the Toutiao native_mode setting; NATIVE_BANNER is the default.
 */
package com.we.sdk.mediation.helper;

public class ToutiaoNativeMode {

    public static final int NATIVE_BANNER = 0;
    public static final int EXPRESS_BANNER = 1;
    public static final int NATIVE_INTERSTITIAL = 2;

}
