/*
 * Integer values for the Toutiao banner_mode setting; NORMAL_BANNER is the default.
 */
package com.we.sdk.mediation.helper;

public class ToutiaoBannerMode {

    public static final int NORMAL_BANNER = 0;
    public static final int EXPRESS_BANNER = 1;

}
