/*
 * A thin facade that forwards every call unchanged to one NativeListLoader: set the ad unit,
 * count, layout or layout policy and the listener, call loadAd, check isReady, then read the list
 * of NativeAdData. destroy releases the loader. The facade keeps no state of its own, so call
 * order is whatever the loader needs.
 */
package com.we.sdk.core.api.ad.nativead;

import android.content.Context;

import com.we.sdk.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.internal.loader.NativeListLoader;

import java.util.List;

public class NativeAds {
    private NativeListLoader manager;

    public NativeAds(Context context) {
        manager = new NativeListLoader(context);
    }

    public void setAdUnitId(String adUnitId) {
        manager.setAdUnitId(adUnitId);
    }

    public void setAdCount(int count) {
        manager.setCount(count);
    }

    public void setNativeAdLayout(NativeAdLayout layout) {
        manager.setNativeAdLayout(layout);
    }

    public void setNativeAdLayout(INativeAdLayoutPolicy policy) {
        manager.setLayoutPolicy(policy);
    }

    public void setAdListener(AdListener listener) {
        manager.setAdListener(listener);
    }

    public void loadAd() {
        manager.load();
    }

    public boolean isReady() {
        return manager.isAvailable();
    }

    /**
     * Returns the loader's fetchAdUnit result directly, with no copy and no null check.
     */
    public List<NativeAdData> getAds() {
        return manager.fetchAdUnit();
    }

    public ILineItem getLineItem() {
        return manager.getReadyLineItem();
    }

    public void destroy() {
        manager.destroy();
    }
}
