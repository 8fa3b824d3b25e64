package com.we.sdk.core.internal.controller;

import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.internal.ad.AdAdapter;
import com.we.sdk.core.internal.config.model.AdUnit;

/**
 * A waterfall run that, when every line item failed, runs again up to maxRetry more times before
 * it reports the failure.
 */
public class SequenceController<T extends AdAdapter> extends SingleController<T> {
    private final int maxRetry;
    private int retries;

    public SequenceController(AdUnit adUnit, int maxRetry, AdAdapterCreator creator) {
        super(adUnit, creator);
        this.maxRetry = maxRetry;
    }

    @Override
    public synchronized void start() {
        if (!isLoading()) {
            retries = 0;
            startNewRun();
        }
    }

    @Override
    protected void onRunFailed(AdError adError) {
        if (retries < maxRetry) {
            retries++;
            startNewRun();
        } else {
            super.onRunFailed(adError);
        }
    }
}
