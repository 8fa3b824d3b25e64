/*
 * Relays the host app's activity resumed, paused and destroyed events to a list of
 * LifecycleListeners, and ignores the other lifecycle callbacks. The single instance registers
 * itself with the Application in init. Listeners are added and removed under its lock. Each event
 * iterates over a copy of the list, so a listener may add or remove listeners, itself included,
 * while it is being called.
 */
package com.we.sdk.core.internal.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.we.sdk.core.api.ad.lifecycle.LifecycleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans the host's activity lifecycle out to the listeners that adapters register while they load.
 */
public class LifecycleManager implements Application.ActivityLifecycleCallbacks {
    private static final LifecycleManager INSTANCE = new LifecycleManager();

    private final List<LifecycleListener> listeners = new ArrayList<>();

    public static LifecycleManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts following the host's activities; WeSdk.init calls it.
     */
    public void init(Application application) {
        // Unregistering first keeps a repeated init from registering this instance twice, which
        // would deliver every event twice.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    public synchronized void addListener(LifecycleListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    private synchronized List<LifecycleListener> snapshot() {
        // The copy is taken under the lock and iterated outside it, so listeners run without
        // holding the lock.
        return new ArrayList<>(listeners);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (LifecycleListener listener : snapshot()) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (LifecycleListener listener : snapshot()) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (LifecycleListener listener : snapshot()) {
            listener.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
