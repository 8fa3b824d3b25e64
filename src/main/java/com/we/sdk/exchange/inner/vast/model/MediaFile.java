package com.we.sdk.exchange.inner.vast.model;

/**
 * A video file of the exchange's VAST: the same as the SDK's own creatives read.
 */
public class MediaFile extends com.we.sdk.core.internal.creative.vast.model.MediaFile {
}
