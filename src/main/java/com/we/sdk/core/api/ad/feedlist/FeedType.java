package com.we.sdk.core.api.ad.feedlist;

/**
 * How a feed ad is laid out; each type can have its own NativeAdLayout.
 */
public enum FeedType {
    LARGE_IMAGE,
    SMALL_IMAGE,
    SMALL_IMAGE_VERTICAL,
    GROUP_IMAGE,
    VIDEO,
    UNKNOWN
}
