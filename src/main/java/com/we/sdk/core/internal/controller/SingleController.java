package com.we.sdk.core.internal.controller;

import com.we.sdk.core.internal.ad.AdAdapter;
import com.we.sdk.core.internal.config.model.AdUnit;

/**
 * Each start is a fresh waterfall run; a start while a run loads does nothing.
 */
public class SingleController<T extends AdAdapter> extends AdController<T> {

    public SingleController(AdUnit adUnit, AdAdapterCreator creator) {
        super(adUnit, creator);
    }

    @Override
    public synchronized void start() {
        if (!isLoading()) {
            startNewRun();
        }
    }
}
