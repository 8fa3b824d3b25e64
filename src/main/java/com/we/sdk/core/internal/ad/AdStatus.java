package com.we.sdk.core.internal.ad;

import android.os.SystemClock;

import com.we.sdk.core.api.listener.AdError;

/**
 * An adapter's load state. A loaded ad is ready until it is consumed or expireTime ms have passed
 * (0: never expires). After a failure the adapter may load again at once up to maxRetryCount
 * times in a row; past that it waits retryInterval ms between attempts.
 */
public class AdStatus {
    private static final int IDLE = 0;
    private static final int LOADING = 1;
    private static final int LOADED = 2;
    private static final int FAILED = 3;
    private static final int CONSUMED = 4;

    private final long expireTime;
    private final long retryInterval;
    private final int maxRetryCount;

    private int state = IDLE;
    private long loadedAt;
    private long failedAt;
    private int failedCount;

    public AdStatus(long expireTime, long retryInterval, int maxRetryCount) {
        this.expireTime = expireTime;
        this.retryInterval = retryInterval;
        this.maxRetryCount = maxRetryCount;
    }

    public synchronized boolean canLoad() {
        switch (state) {
            case LOADING:
                return false;
            case LOADED:
                return isExpired();
            case FAILED:
                return failedCount <= maxRetryCount
                        || SystemClock.elapsedRealtime() - failedAt >= retryInterval;
            default:
                return true;
        }
    }

    public synchronized boolean isLoading() {
        return state == LOADING;
    }

    public synchronized boolean isLoaded() {
        return state == LOADED && !isExpired();
    }

    public boolean isReady() {
        return isLoaded();
    }

    private boolean isExpired() {
        return expireTime > 0 && SystemClock.elapsedRealtime() - loadedAt >= expireTime;
    }

    public synchronized void setLoading() {
        state = LOADING;
    }

    public synchronized void setLoaded() {
        state = LOADED;
        loadedAt = SystemClock.elapsedRealtime();
        failedCount = 0;
    }

    public synchronized void setFailed(AdError error) {
        state = FAILED;
        failedAt = SystemClock.elapsedRealtime();
        failedCount++;
    }

    public synchronized void setConsumed() {
        state = CONSUMED;
    }
}
