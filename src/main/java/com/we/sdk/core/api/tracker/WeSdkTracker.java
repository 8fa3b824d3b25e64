/*
 * Fans ad lifecycle events out to the registered TrackerListeners from one process-wide instance.
 * Code that reports an event calls the matching track method with the line item. That method
 * builds a TrackerInfo for each listener and invokes the corresponding callback on the calling
 * thread. The register, unregister and track methods all synchronize on the single instance, so
 * dispatches from different threads run one at a time.
 */
package com.we.sdk.core.api.tracker;

import com.we.sdk.core.api.model.ILineItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WeSdkTracker {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile WeSdkTracker instance;
    private List<TrackerListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * The first null check avoids locking once the instance exists. The second check, made under
     * the class lock, stops two threads that both saw null from each creating an instance.
     */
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
     * A null listener is ignored. The list allows duplicates, so a listener registered twice is
     * called twice per event.
     */
    public synchronized void registerListener(TrackerListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }

    }

    /**
     * List.remove drops only the first matching entry, so a listener registered twice needs two
     * calls to stop receiving events. Null and unknown listeners are ignored.
     */
    public synchronized void unRegisterListener(TrackerListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * A new TrackerInfo is built per listener, so one listener cannot see another's instance.
     * Each dispatch goes over the listeners as they were when it began, so a listener may register
     * or unregister from its callback.
     */
    public synchronized void trackAdRequest(ILineItem lineItem) {
        // Callbacks run inside this synchronized method, so a slow listener delays every other
        // thread that tracks or registers. An exception thrown by a listener propagates to the
        // caller, and the listeners after it are not called for this event.
        if (!listeners.isEmpty()) {
            for (TrackerListener listener : listeners) {
                // lineItem is passed through unchecked. A null line item still produces a
                // TrackerInfo with default values.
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
