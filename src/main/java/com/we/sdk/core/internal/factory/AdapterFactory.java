package com.we.sdk.core.internal.factory;

import android.content.Context;

import com.we.sdk.core.internal.ad.BatchAd;
import com.we.sdk.core.internal.ad.NativeBatchAd;
import com.we.sdk.core.internal.config.model.LineItem;

/**
 * Makes the adapters that load several ads of one line item at once.
 */
public class AdapterFactory {

    public static BatchAd createBatchAdapter(Context context, LineItem lineItem, int count) {
        return new NativeBatchAd(context, lineItem, count);
    }
}
