package com.we.sdk.core.internal.creative.vast.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The tracking URLs of a linear creative.
 */
public class TrackingEvents {
    @SerializedName("Tracking")
    private List<Tracking> Tracking;

    public List<Tracking> getTracking() {
        return Tracking;
    }
}
