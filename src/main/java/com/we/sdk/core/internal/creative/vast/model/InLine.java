/*
 * Gson model of an InLine element as VastParser fills it. Each Impression element becomes one
 * string of the list, and one with attributes is read as its text.
 */
package com.we.sdk.core.internal.creative.vast.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An inline ad: its impression URLs and creatives.
 */
public class InLine {
    @SerializedName("Impression")
    private List<String> Impression;

    @SerializedName("Creatives")
    private Creatives Creatives;

    public List<String> getImpression() {
        return Impression;
    }

    public Creatives getCreatives() {
        return Creatives;
    }
}
