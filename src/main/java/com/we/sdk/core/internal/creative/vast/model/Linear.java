package com.we.sdk.core.internal.creative.vast.model;

import com.google.gson.annotations.SerializedName;

/**
 * A linear (video) creative: its media files, tracking events and clicks.
 */
public class Linear {
    @SerializedName("Duration")
    private String Duration;

    @SerializedName("MediaFiles")
    private MediaFiles MediaFiles;

    @SerializedName("TrackingEvents")
    private TrackingEvents TrackingEvents;

    @SerializedName("VideoClicks")
    private VideoClicks VideoClicks;

    public String getDuration() {
        return Duration;
    }

    public MediaFiles getMediaFiles() {
        return MediaFiles;
    }

    public TrackingEvents getTrackingEvents() {
        return TrackingEvents;
    }

    public VideoClicks getVideoClicks() {
        return VideoClicks;
    }
}
