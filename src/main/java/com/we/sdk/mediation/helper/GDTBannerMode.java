/*
 * Integer values for the banner_mode setting; 0 is the default when the setting is absent.
 */
package com.we.sdk.mediation.helper;

public class GDTBannerMode {

    public static final int BANNER = 0;
    public static final int BANNER_2 = 1;

}
