package com.we.sdk.core.custom.base;

import android.content.Context;
import android.view.View;

import com.we.sdk.core.api.ad.feedlist.FeedType;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.ad.networkconfig.NetworkConfig;
import com.we.sdk.core.api.ad.networkconfig.NetworkConfigs;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;

/**
 * Base for custom single native ad adapters. Only the listener is kept by the constructor;
 * subclasses store context and line item.
 */
public abstract class BaseNative {
    protected final String TAG = this.getClass().getSimpleName();

    private AdListener adListener;

    protected BaseNative(Context context, ILineItem lineItem, AdListener adListener) {
        this.adListener = adListener;
    }

    protected AdListener getAdListener() {
        return adListener;
    }

    /**
     * The host's global config of that class (see NetworkConfigs), or null.
     */
    protected <C extends NetworkConfig> C getNetworkConfigOrGlobal(Class<C> configClass) {
        return NetworkConfigs.getGlobalNetworkConfig(configClass);
    }

    /**
     * start load native ad
     */
    public abstract void loadAd();

    /**
     * get ad view.
     */
    public abstract View getAdView(NativeAdLayout wrapperLayout);

    /**
     * get feed type ,see {@link com.we.sdk.core.api.ad.feedlist.FeedType}
     */
    public abstract FeedType getFeedType();

    /**
     * destroy ad
     */
    public abstract void destroy();
}
