package com.we.sdk.core.internal.creative.vast;

import java.util.HashMap;
import java.util.Map;

/**
 * Parsed VAST ads by their XML, so an ad is parsed once and the player finds it.
 */
public class VastAdCache {
    private static final VastAdCache INSTANCE = new VastAdCache();

    private final Map<String, VastAd> ads = new HashMap<>();

    public static VastAdCache getInstance() {
        return INSTANCE;
    }

    public synchronized VastAd get(String vastXml) {
        return ads.get(vastXml);
    }

    public synchronized void put(String vastXml, VastAd vastAd) {
        ads.put(vastXml, vastAd);
    }
}
