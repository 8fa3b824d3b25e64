/*
 * Hands a feed list adapter's load, feed building, type lookup, view creation and destroy to one
 * BaseFeedList, which the subclass returns from createFeedList during construction. If
 * createFeedList returns null, loadAd fails at once with INVALID_REQUEST and destroy does nothing.
 * The feedAdListener field turns a delegate's events into calls on this adapter's own listener, so
 * a delegate given getFeedAdListener() reports as this adapter.
 */
package com.we.sdk.core.custom.multi;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.we.sdk.core.api.ad.feedlist.Feed;
import com.we.sdk.core.api.ad.feedlist.FeedType;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.FeedAdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomFeedList;
import com.we.sdk.core.custom.base.BaseFeedList;

import java.util.List;

/**
 * A feed list adapter for a network with several kinds of feed ad: createFeedList picks the kind
 * for the line item, and every call goes to it.
 */
public abstract class CustomMultiFeedList<T> extends CustomFeedList<T> {
    /**
     * Each per-feed callback drops its Feed and calls the plain callback of the same name on this
     * listener, so both kinds reach getAdListener the same way.
     */
    private final FeedAdListener feedAdListener = new FeedAdListener() {
        @Override
        public void onAdShown(Feed feed) {
            onAdShown();
        }

        @Override
        public void onAdClicked(Feed feed) {
            onAdClicked();
        }

        @Override
        public void onAdClosed(Feed feed) {
            onAdClosed();
        }

        @Override
        public void onAdLoaded() {
            getAdListener().onAdLoaded();
        }

        @Override
        public void onAdShown() {
            getAdListener().onAdShown();
        }

        @Override
        public void onAdClicked() {
            getAdListener().onAdClicked();
        }

        @Override
        public void onAdClosed() {
            getAdListener().onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(AdError adError) {
            getAdListener().onAdFailedToLoad(adError);
        }
    };

    private final BaseFeedList<T> feedList;

    public CustomMultiFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // Field initializers of this class have run by now, so createFeedList may pass
        // getFeedAdListener() to the delegate; fields declared in the subclass itself are still at
        // their defaults.
        feedList = createFeedList(context, lineItem);
    }

    @Nullable
    protected abstract BaseFeedList<T> createFeedList(Context context, ILineItem lineItem);

    protected FeedAdListener getFeedAdListener() {
        return feedAdListener;
    }

    @Override
    protected void loadAd() {
        if (feedList != null) {
            // The count held by the base class is passed on as the number of feeds to load.
            feedList.loadAd(getCount());
        } else {
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Please Check Your FeedList Mode In LineItem"));
        }
    }

    @Override
    public List<Feed<T>> getFeedList() {
        // getFeedList, getFeedType and getView call the delegate without a null check, so they
        // rely on createFeedList having returned one.
        return feedList.getFeedList(this);
    }

    @Override
    public FeedType getFeedType(@NonNull T object) {
        return feedList.getFeedType(object);
    }

    @Override
    protected View getView(@NonNull T object, FeedType feedType, NativeAdLayout nativeAdLayout) {
        return feedList.getView(object, feedType, nativeAdLayout);
    }

    @Override
    protected void destroy() {
        if (feedList != null) {
            feedList.destroy();
        }
    }
}
