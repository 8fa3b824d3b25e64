package com.we.sdk.core.api.ad.feedlist;

import android.view.View;

import com.we.sdk.core.internal.ad.FeedAd;

import java.util.List;

/**
 * One ad of a feed list: the network's ad object and the list adapter that renders it.
 */
public class Feed<T> {
    private final FeedAd<T> feedAd;
    private final T object;

    public Feed(FeedAd<T> feedAd, T object) {
        this.feedAd = feedAd;
        this.object = object;
    }

    /**
     * The feed in feeds that holds object, or null.
     */
    public static <T> Feed<T> findFeed(T object, List<Feed<T>> feeds) {
        if (feeds != null) {
            for (Feed<T> feed : feeds) {
                if (feed.object == object) {
                    return feed;
                }
            }
        }
        return null;
    }

    /**
     * Renders the feed with the layout set for its type, or the default layout.
     */
    public View getView() {
        return feedAd.innerGetView(object);
    }
}
