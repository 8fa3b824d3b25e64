package com.we.sdk.core.internal.creative.vast.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Where a click on the video goes, and the URLs that track it.
 */
public class VideoClicks {
    @SerializedName("ClickThrough")
    private String ClickThrough;

    @SerializedName("ClickTracking")
    private List<String> ClickTracking;

    public String getClickThrough() {
        return ClickThrough;
    }

    public List<String> getClickTracking() {
        return ClickTracking;
    }
}
