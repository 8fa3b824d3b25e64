package com.we.sdk.core.internal.creative;

/**
 * The orientation an HTML interstitial asks for; UNDEFINED keeps the device's.
 */
public enum InterstitialOrientation {
    PORTRAIT, LANDSCAPE, UNDEFINED
}
