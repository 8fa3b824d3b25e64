package com.we.sdk.core.internal.controller;

import com.we.sdk.core.internal.ad.AdAdapter;
import com.we.sdk.core.internal.config.model.LineItem;

/**
 * Makes the adapter that serves one line item, or null when the loader can't use one.
 */
public interface AdAdapterCreator {
    AdAdapter createAdapter(LineItem lineItem);
}
