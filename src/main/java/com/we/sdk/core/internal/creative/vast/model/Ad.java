package com.we.sdk.core.internal.creative.vast.model;

import com.google.gson.annotations.SerializedName;

/**
 * A VAST Ad; only inline ads are played.
 */
public class Ad {
    @SerializedName("InLine")
    private InLine InLine;

    public InLine getInLine() {
        return InLine;
    }
}
