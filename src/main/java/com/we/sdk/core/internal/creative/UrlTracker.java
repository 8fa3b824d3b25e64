/*
 * Sends a GET to each non-empty tracking URL on one shared background thread, so requests go out
 * one at a time in the order they were tracked. Only the response code is logged, and any failure
 * is logged and dropped.
 */
package com.we.sdk.core.internal.creative;

import android.content.Context;
import android.text.TextUtils;

import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.internal.utils.AdUnitLoader;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches tracking URLs (impressions, clicks, video events) in the background, fire and forget.
 */
public class UrlTracker {
    private static final String TAG = "UrlTracker";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void track(final Context context, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The user agent is read on the caller's thread, before the request is queued, and is sent
        // with it.
        final String userAgent = AdUnitLoader.getUserAgent(context);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestProperty("User-Agent", userAgent);
                    // getResponseCode is what actually sends the request; only the code is read,
                    // never the body.
                    LogUtil.d(TAG, "tracked " + url + ": " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    LogUtil.d(TAG, "failed to track " + url + ": " + e);
                }
            }
        });
    }
}
