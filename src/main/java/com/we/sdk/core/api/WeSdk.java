/*
 * Holds the SDK's process-wide state in a lazily created singleton. init stores the application
 * context and the configuration and starts lifecycle tracking, and the getters and static checks
 * read them back. Before init, the getters fall back to an empty app id, a null server url and
 * false for test mode and logging.
 */
package com.we.sdk.core.api;

import android.app.Application;
import android.content.Context;

import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.internal.lifecycle.LifecycleManager;

/**
 * The SDK's entry: a host app calls init once with its Context and a WeSdkConfiguration before it
 * loads any ad.
 */
public class WeSdk {
    private static final String TAG = "WeSdk";

    /**
     * volatile so that the double-checked creation in getDefault publishes a fully built instance
     * to other threads.
     */
    private static volatile WeSdk sInstance;

    private Context mContext;
    private WeSdkConfiguration mConfiguration;
    private boolean mInited;

    private WeSdk() {
    }

    public static WeSdk getDefault() {
        if (sInstance == null) {
            synchronized (WeSdk.class) {
                if (sInstance == null) {
                    sInstance = new WeSdk();
                }
            }
        }
        return sInstance;
    }

    /**
     * Keeps the application context and the configuration; a later call replaces both.
     */
    public synchronized void init(Context context, WeSdkConfiguration configuration) {
        Context appContext = context.getApplicationContext();
        // Prefers the application context, so a passed Activity is not the one kept. It falls back
        // to the given context when that returns null.
        mContext = appContext != null ? appContext : context;
        mConfiguration = configuration;
        // Lifecycle tracking starts only when the kept context is an Application.
        if (mContext instanceof Application) {
            LifecycleManager.getInstance().init((Application) mContext);
        }
        mInited = true;
        LogUtil.d(TAG, "init, appId: " + configuration.getAppId() + ", testMode: " + configuration.isTestMode());
    }

    public boolean isInited() {
        return mInited;
    }

    public String getAppId() {
        return mConfiguration != null ? mConfiguration.getAppId() : "";
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The SDK server's base address from the configuration.
     */
    public String getServerUrl() {
        return mConfiguration != null ? mConfiguration.getServerUrl() : null;
    }

    public static boolean isTestMode() {
        WeSdkConfiguration configuration = getDefault().mConfiguration;
        return configuration != null && configuration.isTestMode();
    }

    public static boolean isLogEnable() {
        WeSdkConfiguration configuration = getDefault().mConfiguration;
        return configuration != null && configuration.isLogEnable();
    }
}
