/*
 * Picks the feed-list implementation for a line item by the feed list mode read from its server
 * extras, and gives each one the shared feed listener from CustomMultiFeedList.
 */
package com.we.sdk.mediation.feedlist;

import android.content.Context;
import android.support.annotation.Nullable;

import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.base.BaseFeedList;
import com.we.sdk.core.custom.multi.CustomMultiFeedList;
import com.we.sdk.mediation.helper.GDTHelper;

public class GDTFeedList extends CustomMultiFeedList {

    public GDTFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Nullable
    @Override
    protected BaseFeedList createFeedList(Context context, ILineItem lineItem) {
        BaseFeedList feedList = null;
        // feed list mode from the server extras: 0 custom, 1 express, 2 custom 2.0
        switch (GDTHelper.getFeedListMode(lineItem.getServerExtras())) {
            case 0:
                feedList = new GDTCustomFeedList(context, lineItem, getFeedAdListener());
                break;
            case 1:
                feedList = new GDTExpressFeedList(context, lineItem, getFeedAdListener());
                break;
            case 2:
                feedList = new GDTCustom2_0FeedList(context, lineItem, getFeedAdListener());
                break;
        }
        // For any mode other than 0, 1 or 2, feedList stays null, which the @Nullable return
        // allows.
        return feedList;
    }
}
