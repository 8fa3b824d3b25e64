package com.we.sdk.core.internal.creative.url;

/**
 * How a click URL was handled.
 */
public enum UrlResult {
    /** Opened in an app that handles it, such as the browser. */
    OPENED,
    /** Nothing could open it. */
    NOT_OPENED
}
