package com.we.sdk.core.internal.creative.vast.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A creative; the SDK plays its linear (video) part.
 */
public class Creative {
    @SerializedName("Linear")
    private List<Linear> Linear;

    public List<Linear> getLinear() {
        return Linear;
    }
}
