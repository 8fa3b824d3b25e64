package com.we.sdk.core.api.listener;

import com.we.sdk.core.api.ad.feedlist.Feed;

/**
 * A feed list's callbacks, with shown, clicked and closed also told per feed.
 */
public interface FeedAdListener extends AdListener {
    void onAdShown(Feed feed);

    void onAdClicked(Feed feed);

    void onAdClosed(Feed feed);
}
