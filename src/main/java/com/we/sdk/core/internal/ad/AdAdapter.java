package com.we.sdk.core.internal.ad;

import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.internal.listener.AdInnerListener;

/**
 * What a controller drives: one network's ad for one line item.
 */
public abstract class AdAdapter {

    public abstract void updateLineItem(ILineItem lineItem);

    public abstract ILineItem getReadyLineItem();

    public abstract void setAdListener(AdInnerListener listener);

    /**
     * Starts a load when the status allows one; false when it does not.
     */
    public abstract boolean innerLoadAd();

    public abstract boolean innerCanLoad();

    public abstract boolean innerIsReady();

    public abstract AdStatus getStatus();

    public abstract void innerDestroy();
}
