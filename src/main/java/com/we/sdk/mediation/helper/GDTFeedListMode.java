/*
 * Integer values for the feedlist_mode setting, numbered the same as GDTNativeMode.
 */
package com.we.sdk.mediation.helper;

public class GDTFeedListMode {

    public static final int CUSTOM = 0;
    public static final int EXPRESS = 1;
    public static final int CUSTOM_2 = 2;

}
