package com.we.sdk.core.api.ad.lifecycle;

import android.app.Activity;

/**
 * An adapter's hooks into the host's activity lifecycle.
 */
public interface LifecycleListener {
    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityDestroyed(Activity activity);
}
