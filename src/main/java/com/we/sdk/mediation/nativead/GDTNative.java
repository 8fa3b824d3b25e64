/*
 * Picks the GDT native implementation for a line item from the native mode in its server extras,
 * and passes each one the shared ad listener.
 */
package com.we.sdk.mediation.nativead;

import android.content.Context;
import android.support.annotation.Nullable;

import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.base.BaseNative;
import com.we.sdk.core.custom.multi.CustomMultiNative;
import com.we.sdk.mediation.helper.GDTHelper;

public class GDTNative extends CustomMultiNative {

    private BaseNative mNative;

    public GDTNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Nullable
    protected BaseNative createNative(Context context, ILineItem lineItem) {
        int mode = GDTHelper.getNativeMode(lineItem.getServerExtras());

        // Mode 0 gives GDTCustomNative, mode 1 the express variant and mode 2 GDTCustom2_0Native;
        // any other value returns null, which the @Nullable contract leaves for the caller to
        // handle.
        switch (mode) {
            case 0:
                return new GDTCustomNative(context, lineItem, getAdListener());

            case 2:
                return new GDTCustom2_0Native(context, lineItem, getAdListener());

            case 1:
                return new GDTExpressNative(context, lineItem, getAdListener());

            default:
                return null;
        }
    }
}
