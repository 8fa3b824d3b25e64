package com.we.sdk.core.api.model;

import java.util.Map;

/**
 * What a network adapter reads from the line item it serves.
 */
public interface ILineItem {
    /**
     * The network's own settings for this line item, such as its app id and placement id.
     */
    Map<String, String> getServerExtras();

    float getEcpm();

    BannerAdSize getBannerAdSize();
}
