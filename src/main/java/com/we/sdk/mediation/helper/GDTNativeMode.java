/*
 * Integer values for the native_mode setting; CUSTOM is the default.
 */
package com.we.sdk.mediation.helper;

public class GDTNativeMode {

    public static final int CUSTOM = 0;
    public static final int EXPRESS = 1;
    public static final int CUSTOM_2 = 2;

}
