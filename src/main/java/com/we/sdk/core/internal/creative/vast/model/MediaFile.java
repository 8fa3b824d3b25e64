/*
 * Gson model of one MediaFile element: the names starting with @ are its attributes and #text is
 * its text, as VastParser's readElement names them. Width and height are null when the attribute
 * is missing.
 */
package com.we.sdk.core.internal.creative.vast.model;

import com.google.gson.annotations.SerializedName;

/**
 * A video file of a linear creative.
 */
public class MediaFile {
    @SerializedName("@type")
    private String type;

    @SerializedName("@width")
    private Integer width;

    @SerializedName("@height")
    private Integer height;

    @SerializedName("#text")
    private String value;

    public String getType() {
        return type;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public String getValue() {
        return value;
    }
}
