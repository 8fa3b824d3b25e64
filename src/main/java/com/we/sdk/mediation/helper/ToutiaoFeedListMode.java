/*
 * Integer values for the Toutiao feedlist_mode setting; NATIVE is the last fallback.
 */
package com.we.sdk.mediation.helper;

public class ToutiaoFeedListMode {

    public final static int NATIVE = 0;
    public final static int EXPRESS = 1;
    public final static int DRAW = 2;

}
