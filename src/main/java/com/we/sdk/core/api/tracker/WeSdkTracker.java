package com.we.sdk.core.api.tracker;

import com.we.sdk.core.api.model.ILineItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide fan-out of ad lifecycle events to registered listeners. Register and unregister are
 * synchronized with dispatch, so the list never changes mid-iteration from another thread.
 */
public class WeSdkTracker {
    /**
     * Read outside the lock in getInstance without volatile, so the double-checked init relies on
     * the JVM publishing the object.
     */
    private static WeSdkTracker instance;
    private List<TrackerListener> listeners = new ArrayList<>();

    public static WeSdkTracker getInstance() {
        if (instance == null) {
            synchronized (WeSdkTracker.class) {
                if (instance == null) {
                    instance = new WeSdkTracker();
                }
            }
        }
        return instance;
    }

    private WeSdkTracker() {
    }

    /**
     * Null is ignored. The same listener added twice is stored twice and gets each event twice.
     */
    public synchronized void registerListener(TrackerListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }

    }

    /**
     * Removes one occurrence only; a listener registered twice stays once.
     */
    public synchronized void unRegisterListener(TrackerListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * A new TrackerInfo is built per listener, so one listener cannot see another's instance.
     * Listeners run while the tracker lock is held, so a listener calling registerListener from
     * the same thread re-enters the lock and modifies the list mid-loop, throwing
     * ConcurrentModificationException.
     */
    public synchronized void trackAdRequest(ILineItem lineItem) {
        if (!listeners.isEmpty()) {
            for (TrackerListener listener : listeners) {
                listener.onAdRequest(TrackerInfo.fromLineItem(lineItem));
            }
        }
    }

    public synchronized void trackAdLoaded(ILineItem lineItem) {
        if (!listeners.isEmpty()) {
            for (TrackerListener listener : listeners) {
                listener.onAdLoaded(TrackerInfo.fromLineItem(lineItem));
            }
        }
    }

    public synchronized void trackAdCallShow(ILineItem lineItem) {
        if (!listeners.isEmpty()) {
            for (TrackerListener listener : listeners) {
                listener.onAdCallShow(TrackerInfo.fromLineItem(lineItem));
            }
        }
    }

    public synchronized void trackAdShown(ILineItem lineItem) {
        if (!listeners.isEmpty()) {
            for (TrackerListener listener : listeners) {
                listener.onAdShown(TrackerInfo.fromLineItem(lineItem));
            }
        }
    }

    public synchronized void trackAdClicked(ILineItem lineItem) {
        if (!listeners.isEmpty()) {
            for (TrackerListener listener : listeners) {
                listener.onAdClicked(TrackerInfo.fromLineItem(lineItem));
            }
        }
    }

    public synchronized void trackAdClosed(ILineItem lineItem) {
        if (!listeners.isEmpty()) {
            for (TrackerListener listener : listeners) {
                listener.onAdClosed(TrackerInfo.fromLineItem(lineItem));
            }
        }
    }

    public synchronized void trackAdFailedToLoad(ILineItem lineItem) {
        if (!listeners.isEmpty()) {
            for (TrackerListener listener : listeners) {
                listener.onAdFailedToLoad(TrackerInfo.fromLineItem(lineItem));
            }
        }
    }


    public synchronized void trackVideoStarted(ILineItem lineItem) {
        if (!listeners.isEmpty()) {
            for (TrackerListener listener : listeners) {
                listener.onVideoStarted(TrackerInfo.fromLineItem(lineItem));
            }
        }
    }

    public synchronized void trackVideoCompleted(ILineItem lineItem) {
        if (!listeners.isEmpty()) {
            for (TrackerListener listener : listeners) {
                listener.onVideoCompleted(TrackerInfo.fromLineItem(lineItem));
            }
        }
    }

    public synchronized void trackRewarded(ILineItem lineItem) {
        if (!listeners.isEmpty()) {
            for (TrackerListener listener : listeners) {
                listener.onRewarded(TrackerInfo.fromLineItem(lineItem));
            }
        }
    }

    public synchronized void trackRewardFailed(ILineItem lineItem){
        if (!listeners.isEmpty()) {
            for (TrackerListener listener : listeners) {
                listener.onRewardFailed(TrackerInfo.fromLineItem(lineItem));
            }
        }
    }

}
