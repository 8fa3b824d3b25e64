/*
 * Keeps one process-wide map from a VAST ad's XML string to the rewarded video listener for that
 * ad, so code that holds only the XML can reach the listener. Register, unregister and get all
 * lock the single instance.
 */
package com.we.sdk.core.internal.creative.vast;

import com.we.sdk.core.api.listener.RewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The listener the player tells of a VAST ad's events, by the ad's XML.
 */
public class VastListenerManager {
    private static final VastListenerManager INSTANCE = new VastListenerManager();

    private final Map<String, RewardedVideoAdListener> listeners = new HashMap<>();

    public static VastListenerManager getInstance() {
        return INSTANCE;
    }

    /**
     * A second register for the same XML replaces the earlier listener.
     */
    public synchronized void register(String vastXml, RewardedVideoAdListener listener) {
        listeners.put(vastXml, listener);
    }

    public synchronized void unregister(String vastXml) {
        listeners.remove(vastXml);
    }

    public synchronized RewardedVideoAdListener get(String vastXml) {
        return listeners.get(vastXml);
    }
}
