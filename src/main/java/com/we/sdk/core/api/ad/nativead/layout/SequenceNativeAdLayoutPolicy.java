/*
 * Hands out native ad layouts in round-robin order: the Builder collects non-null layouts, build()
 * passes that list to the policy, and each getNativeAdLayout call returns the next layout in
 * insertion order, wrapping back to the first.
 */
package com.we.sdk.core.api.ad.nativead.layout;

import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;

import java.util.ArrayList;

/**
 * 顺序Native广告布局策略
 */
public class SequenceNativeAdLayoutPolicy implements INativeAdLayoutPolicy {

    private int currentIndex;
    private final String logTag = "RandomNativeAdLayoutPolicy";
    private int layoutCount;
    private ArrayList<NativeAdLayout> layouts;

    private SequenceNativeAdLayoutPolicy(Builder builder) {
        layouts = builder.layouts;
        layoutCount = layouts.size();
    }

    @Override
    public NativeAdLayout getNativeAdLayout(ILineItem lineItem) {
        // With no layouts added, every call returns null rather than reaching the modulo with a
        // zero divisor.
        if (layoutCount == 0) return null;

        // Example: with 3 layouts, successive calls give indexes 0, 1, 2, 0, 1; the line item
        // argument is never consulted.
        int index = currentIndex % layoutCount;
        LogUtil.d(logTag, "getNativeAdLayout index is " + index);
        ++currentIndex;

        return layouts.get(index);
    }

    public static class Builder {

        private ArrayList<NativeAdLayout> layouts = new ArrayList<>();

        public Builder add(NativeAdLayout layout) {
            if (layout != null) layouts.add(layout);
            return this;
        }

        public SequenceNativeAdLayoutPolicy build() {
            return new SequenceNativeAdLayoutPolicy(this);
        }
    }
}
