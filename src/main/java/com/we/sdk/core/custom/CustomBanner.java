package com.we.sdk.core.custom;

import android.content.Context;

import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.internal.ad.BannerAdapter;

/**
 * What a banner network adapter extends: it loads in loadAd, reports through getAdListener and
 * hands its view out in getAdView.
 */
public abstract class CustomBanner extends BannerAdapter {

    public CustomBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }
}
