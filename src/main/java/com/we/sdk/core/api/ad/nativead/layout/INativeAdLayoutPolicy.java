package com.we.sdk.core.api.ad.nativead.layout;

import com.we.sdk.core.api.model.ILineItem;

/**
 * Chooses the layout a native ad renders with, when no single layout was set.
 */
public interface INativeAdLayoutPolicy {
    NativeAdLayout getNativeAdLayout(ILineItem lineItem);
}
