/*
 * Gson model of a Linear element as VastParser fills it. Duration stays the raw text and is not
 * parsed, and MediaFiles and VideoClicks are null when those elements are absent.
 */
package com.we.sdk.core.internal.creative.vast.model;

import com.google.gson.annotations.SerializedName;

/**
 * A linear (video) creative: its media files and clicks.
 */
public class Linear {
    @SerializedName("Duration")
    private String Duration;

    @SerializedName("MediaFiles")
    private MediaFiles MediaFiles;

    @SerializedName("VideoClicks")
    private VideoClicks VideoClicks;

    public String getDuration() {
        return Duration;
    }

    public MediaFiles getMediaFiles() {
        return MediaFiles;
    }

    public VideoClicks getVideoClicks() {
        return VideoClicks;
    }
}
