package com.we.sdk.core.custom.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.we.sdk.core.api.ad.feedlist.Feed;
import com.we.sdk.core.api.ad.feedlist.FeedType;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.ad.networkconfig.NetworkConfig;
import com.we.sdk.core.api.ad.networkconfig.NetworkConfigs;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.listener.FeedAdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomFeedList;

import java.util.List;

/**
 * Base for custom feed adapters; T is the network's native ad object type carried in each Feed.
 */
public abstract class BaseFeedList<T> {
    protected final String TAG = this.getClass().getSimpleName();

    private AdListener adListener;

    /**
     * Only the listener is kept; subclasses must hold the context and line item themselves.
     */
    protected BaseFeedList(Context context, ILineItem lineItem, AdListener adListener) {
        this.adListener = adListener;
    }

    protected AdListener getAdListener() {
        return adListener;
    }

    /**
     * The listener as a FeedAdListener, for subclasses that were given one.
     */
    protected FeedAdListener getFeedAdListener() {
        return (FeedAdListener) adListener;
    }

    /**
     * The host's global config of that class (see NetworkConfigs), or null.
     */
    protected <C extends NetworkConfig> C getNetworkConfigOrGlobal(Class<C> configClass) {
        return NetworkConfigs.getGlobalNetworkConfig(configClass);
    }

    /**
     * start load feed ad list
     */
    public abstract void loadAd(int size);

    /**
     * @param customFeedList the ad instance
     * @return the ad list
     */
    public abstract List<Feed<T>> getFeedList(CustomFeedList<T> customFeedList);

    /**
     * get feed type ,see {@link com.we.sdk.core.api.ad.feedlist.FeedType}
     */
    public abstract FeedType getFeedType(@NonNull T nativeObject);

    /**
     * get the view of a feed ad
     */
    public abstract View getView(@NonNull T nativeObject,
                                 FeedType feedType,
                                 NativeAdLayout wrapperLayout);

    /**
     * destroy the feed list ad
     */
    public abstract void destroy();
}
