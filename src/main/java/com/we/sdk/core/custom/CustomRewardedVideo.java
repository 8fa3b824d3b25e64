package com.we.sdk.core.custom;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.internal.ad.RewardedVideoAdapter;

/**
 * What a rewarded video network adapter extends; getAdListener also takes the video and reward
 * events.
 */
public abstract class CustomRewardedVideo extends RewardedVideoAdapter {

    public CustomRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    protected void show(@Nullable Activity activity) {
        show();
    }
}
