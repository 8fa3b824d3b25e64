/*
 * Loads a batch of native ads and wraps each one in NativeAdData. createAdapter hands the stored
 * count to AdapterFactory.createBatchAdapter, so setCount must come before adapters are built.
 * fetchAdUnit applies the layout or layout policy to every ad at fetch time, so those two setters
 * take effect on the next fetch.
 */
package com.we.sdk.core.internal.loader;

import android.content.Context;

import com.we.sdk.core.api.ad.nativead.NativeAdData;
import com.we.sdk.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.custom.CustomNative;
import com.we.sdk.core.internal.ad.AdAdapter;
import com.we.sdk.core.internal.ad.BatchAd;
import com.we.sdk.core.internal.config.model.LineItem;
import com.we.sdk.core.internal.factory.AdapterFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad list load controller.
 */
public class NativeListLoader extends BaseAd<BatchAd> {
    private int count;
    private NativeAdLayout nativeAdLayout;
    private INativeAdLayoutPolicy layoutPolicy;

    public NativeListLoader(Context context) {
        super(context);
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    protected AdAdapter createAdapter(LineItem lineItem) {
        // Bypasses the base createAdapter and returns whatever the factory builds, without a type
        // check.
        return AdapterFactory.createBatchAdapter(context, lineItem, this.count);
    }

    public void setNativeAdLayout(NativeAdLayout nativeAdLayout) {
        this.nativeAdLayout = nativeAdLayout;
    }

    public void setLayoutPolicy(INativeAdLayoutPolicy policy) {
        this.layoutPolicy = policy;
    }

    public List<NativeAdData> fetchAdUnit() {
        // Always returns a list: it is empty when no adapter is current or the adapter has no ads.
        List<NativeAdData> dataList = new ArrayList<>();
        BatchAd ads = getCurrentAdapter();
        if (ads != null) {
            List<CustomNative> list = ads.getAds();
            if (list != null) {
                // Iterates over a copy, so changes the adapter makes to its own list while the
                // loop runs cannot disturb the iteration.
                list = new ArrayList<>(list);
                for (CustomNative ad : list) {
                    // A fixed layout takes precedence over the policy; when both are null the ad
                    // keeps whatever layout it already had.
                    if (nativeAdLayout != null) {
                        ad.setNativeAdViewLayout(nativeAdLayout);
                    } else if (layoutPolicy != null) {
                        ad.setNativeAdLayoutPolicy(layoutPolicy);
                    }
                    dataList.add(new NativeAdData(ad));
                }
            }
        }
        return dataList;
    }
}
