package com.we.sdk.core.internal.creative.vast.model;

import com.google.gson.annotations.SerializedName;

/**
 * A URL to fetch when the video reaches an event (start, firstQuartile, midpoint, thirdQuartile, complete, ...).
 */
public class Tracking {
    @SerializedName("@event")
    private String event;

    @SerializedName("#text")
    private String value;

    public String getEvent() {
        return event;
    }

    public String getValue() {
        return value;
    }
}
