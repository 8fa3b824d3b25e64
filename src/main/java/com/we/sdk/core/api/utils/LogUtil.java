/*
 * Gates the SDK's Android logging and prefixes every tag with "[WeSdk] : ". Verbose and debug
 * output appears when the SDK's log flag is on or the system allows the WeSdk tag at that level.
 * Info, warn and error output depends only on the system setting.
 */
package com.we.sdk.core.api.utils;

import android.util.Log;

import com.we.sdk.core.api.WeSdk;

public final class LogUtil {

    private static final String LOG_TAG = "WeSdk";
    private static final String PREFIX = "[" + LOG_TAG + "] : ";

    private LogUtil() {
    }

    private static boolean isLogEnabled() {
        return WeSdk.isLogEnable();
    }

    public static void v(final String tag, final String msg) {
        // The loggability check uses the fixed WeSdk tag, not the caller's tag, so filtering
        // applies to the SDK as a whole rather than per class.
        if (isLogEnabled() || Log.isLoggable(LOG_TAG, Log.VERBOSE)) {
            Log.v(PREFIX + tag, msg, null);
        }
    }

    public static void d(final String tag, final String msg) {
        if (isLogEnabled() || Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(PREFIX + tag, msg, null);
        }
    }

    public static void i(final String tag, final String msg) {
        // WeSdk.isLogEnable is not consulted here, so turning on SDK logging does not force info
        // messages out.
        if (!Log.isLoggable(LOG_TAG, Log.INFO)) {
            return;
        }

        Log.i(PREFIX + tag, msg);
    }

    public static void w(final String tag, final String msg) {
        if (!Log.isLoggable(LOG_TAG, Log.WARN)) {
            return;
        }

        Log.w(PREFIX + tag, msg);
    }

    public static void e(final String tag, final String msg) {
        e(tag, msg, null);
    }

    /**
     * A null Throwable logs the message alone, and e(tag, msg) relies on this.
     */
    public static void e(final String tag, final String msg,
                         final Throwable e) {
        if (!Log.isLoggable(LOG_TAG, Log.ERROR)) {
            return;
        }

        Log.e(PREFIX + tag, msg, e);
    }
}
