/*
 * Process-wide map, held by one instance, from key to loaded interstitial page. A put with a key
 * already in use replaces the earlier page, and remove returns each page once, then null.
 */
package com.we.sdk.core.internal.creative.interstitial;

import java.util.HashMap;
import java.util.Map;

/**
 * Loaded interstitial pages by key, handed from the adapter to InterstitialActivity.
 */
public class InterstitialViewCache {
    private static final InterstitialViewCache INSTANCE = new InterstitialViewCache();

    private final Map<String, InterstitialWebView> views = new HashMap<>();

    public static InterstitialViewCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, InterstitialWebView view) {
        views.put(key, view);
    }

    public synchronized InterstitialWebView remove(String key) {
        return views.remove(key);
    }
}
