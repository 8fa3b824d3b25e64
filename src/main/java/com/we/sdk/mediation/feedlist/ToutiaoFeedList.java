/*
 * Chooses one of three ad-loading backends from a mode value in the line item's server extras and
 * forwards loading, feed listing, typing, view building and destroy to it. A mode that matches
 * none of the three leaves no backend, and loading then fails with an invalid-request error.
 */
package com.we.sdk.mediation.feedlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.we.sdk.core.api.ad.feedlist.Feed;
import com.we.sdk.core.api.ad.feedlist.FeedType;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomFeedList;
import com.we.sdk.core.custom.base.BaseFeedList;
import com.we.sdk.mediation.helper.ToutiaoHelper;

import java.util.List;

/**
 * The item type is Object because the backends work with different item types, either draw ads or
 * rendered views.
 */
public class ToutiaoFeedList extends CustomFeedList<Object> {
    private BaseFeedList mFeedList;

    public ToutiaoFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // 信息流模式: 0 原生, 1 模板, 2 Draw
        int mode = ToutiaoHelper.getFeedListMode(lineItem.getServerExtras());
        if (mode == 0) {
            mFeedList = new ToutiaoNativeFeedList(context, lineItem, getAdListener());
        } else if (mode == 1) {
            mFeedList = new ToutiaoExpressFeedList(context, lineItem, getAdListener());
        } else if (mode == 2) {
            mFeedList = new ToutiaoDrawFeedList(context, lineItem, getAdListener());
        }
    }

    @Override
    protected void loadAd() {
        if (mFeedList != null) {
            // Passes the requested count along; the backends only honor the count from their first
            // load.
            mFeedList.loadAd(getCount());
        } else {
            // Reached when the mode was not 0, 1 or 2.
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Please Check Your FeedList Mode In LineItem"));
        }
    }

    @Override
    public List<Feed<Object>> getFeedList() {
        // No null check here; a successful load implies a backend exists.
        return mFeedList.getFeedList(this);
    }

    @Override
    public FeedType getFeedType(@NonNull Object o) {
        return mFeedList.getFeedType(o);
    }

    @Override
    protected View getView(@NonNull Object o, FeedType feedType, NativeAdLayout nativeAdLayout) {
        // The item must come from this backend's own getFeedList, since the raw call passes it
        // through unchecked.
        return mFeedList.getView(o, feedType, nativeAdLayout);
    }

    @Override
    protected void destroy() {
        if (mFeedList != null) {
            mFeedList.destroy();
        }
    }
}
