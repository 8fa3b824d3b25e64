package com.we.sdk.core.internal.controller;

import com.we.sdk.core.internal.ad.AdAdapter;
import com.we.sdk.core.internal.config.model.AdUnit;
import com.we.sdk.core.internal.config.model.LineItem;

/**
 * Keeps the adapters it loaded: when the unit's reuse flag is set and one of them is still ready,
 * a start reports it loaded again without a new request; otherwise it runs the waterfall anew.
 */
public class ReuseController<T extends AdAdapter> extends SingleController<T> {

    public ReuseController(AdUnit adUnit, AdAdapterCreator creator) {
        super(adUnit, creator);
    }

    @Override
    public synchronized void start() {
        T ready = adUnit.isReuseAdapter() ? getCurrent() : null;
        if (ready != null) {
            notifyLoaded(((LineItem) ready.getReadyLineItem()).getKey());
        } else {
            super.start();
        }
    }
}
