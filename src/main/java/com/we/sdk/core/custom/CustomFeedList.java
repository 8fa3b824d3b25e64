package com.we.sdk.core.custom;

import android.content.Context;

import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.internal.ad.FeedAd;

/**
 * What a feed list network adapter extends; T is the network's ad object in each Feed.
 */
public abstract class CustomFeedList<T> extends FeedAd<T> {

    public CustomFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    protected AdListener getAdListener() {
        return getListener();
    }
}
