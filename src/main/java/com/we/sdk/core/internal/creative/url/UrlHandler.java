/*
 * Resolves a click URL off the main thread and opens the result in another app. A Builder collects
 * Actions and Callbacks in order. handle runs the actions one by one on a single shared background
 * thread, then posts to the main thread to open the resolved URL with an ACTION_VIEW intent and
 * report the outcome to every callback.
 */
package com.we.sdk.core.internal.creative.url;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.we.sdk.core.api.utils.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Handles a click URL with the actions it was built with, telling its callbacks how it went.
 */
public class UrlHandler {
    private static final String TAG = "UrlHandler";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Fetches an http(s) URL, following its redirects (which records the click), then opens where
     * it ends up; other URLs (deep links, market) are opened as they are.
     */
    public static final Action DEFAULT = new Action() {
        @Override
        public String resolve(String url) throws Exception {
            // Only the prefix is checked, so https URLs are fetched too, while schemes such as
            // market or intent pass through untouched.
            if (!url.startsWith("http")) {
                return url;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(true);
            // Reading the response code forces the request and its redirects. getURL then returns
            // the address the connection ended on; for example, a tracking link that redirects to
            // a store page yields the store page's URL.
            connection.getResponseCode();
            String landing = connection.getURL().toString();
            connection.disconnect();
            return landing;
        }
    };

    public interface Action {
        /**
         * The URL to open for url; runs off the main thread.
         */
        String resolve(String url) throws Exception;
    }

    public interface Callback {
        void urlHandlingSucceeded(@NonNull String url, @NonNull UrlResult urlResult);

        void urlHandlingFailed(@NonNull String url, @NonNull UrlResult urlResult);
    }

    private final List<Action> actions;
    private final List<Callback> callbacks;

    private UrlHandler(Builder builder) {
        actions = builder.actions;
        callbacks = builder.callbacks;
    }

    /**
     * Resolves url with each action in turn and opens the first result that an app can open.
     */
    public void handle(final Context context, final String url) {
        // An empty or null URL fails at once, on the caller's thread, without using the executor.
        if (TextUtils.isEmpty(url)) {
            report(url, UrlResult.NOT_OPENED);
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                for (Action action : actions) {
                    final String target;
                    try {
                        // The first action that returns without throwing decides the target; if no
                        // app opens it, later actions are not tried. An action that throws is
                        // logged and skipped.
                        target = action.resolve(url);
                    } catch (Exception e) {
                        LogUtil.d(TAG, "failed to resolve " + url + ": " + e);
                        continue;
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            report(url, open(context, target) ? UrlResult.OPENED : UrlResult.NOT_OPENED);
                        }
                    });
                    return;
                }
                // Reached when every action threw, or when there are no actions.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        report(url, UrlResult.NOT_OPENED);
                    }
                });
            }
        });
    }

    private static boolean open(Context context, String url) {
        try {
            // NEW_TASK is needed because context may be the application rather than an Activity.
            // When no app can handle the URL, this shows up as ActivityNotFoundException.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private void report(String url, UrlResult result) {
        for (Callback callback : callbacks) {
            if (result == UrlResult.OPENED) {
                // String.valueOf turns a null URL into the text "null", so callbacks declared
                // NonNull still receive a string.
                callback.urlHandlingSucceeded(String.valueOf(url), result);
            } else {
                callback.urlHandlingFailed(String.valueOf(url), result);
            }
        }
    }

    public static class Builder {
        private final List<Action> actions = new ArrayList<>();
        private final List<Callback> callbacks = new ArrayList<>();

        public Builder addHandler(Action action) {
            actions.add(action);
            return this;
        }

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        /**
         * The handler keeps the builder's own lists, not copies, so actions or callbacks added
         * after build also reach it.
         */
        public UrlHandler build() {
            return new UrlHandler(this);
        }
    }
}
