/*
 * Gson model of a Creatives element; VastParser's list adapter turns a single Creative child into
 * a one-item list.
 */
package com.we.sdk.core.internal.creative.vast.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The creatives of an inline ad.
 */
public class Creatives {
    @SerializedName("Creative")
    private List<Creative> Creative;

    public List<Creative> getCreative() {
        return Creative;
    }
}
