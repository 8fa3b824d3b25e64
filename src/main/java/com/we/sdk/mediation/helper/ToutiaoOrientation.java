/*
 * Integer values for the Toutiao orientation setting; VERTICAL is the default.
 */
package com.we.sdk.mediation.helper;

public class ToutiaoOrientation {

    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;

}
