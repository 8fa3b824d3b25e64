/*
 * Configures feed-list adapters. The setters store a requested count, a default layout, one layout
 * per creative style and an interaction area. createAdapter copies all of them onto each
 * CustomFeedList adapter it builds and rejects other kinds with null. fetchAdUnit then reads the
 * feeds out of the current adapter. Values are copied only at creation, so the setters must be
 * called before adapters are built, because later changes do not reach existing adapters.
 */
package com.we.sdk.core.internal.loader;

import android.content.Context;

import com.we.sdk.core.api.ad.feedlist.Feed;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.ad.nativeinteraction.InteractionArea;
import com.we.sdk.core.custom.CustomFeedList;
import com.we.sdk.core.internal.ad.AdAdapter;
import com.we.sdk.core.internal.ad.FeedAd;
import com.we.sdk.core.internal.config.model.LineItem;

import java.util.List;

/**
 * The feed ad list load controller.
 */
public class FeedLoader extends BaseAd<FeedAd> {
    /**
     * Number of feed items requested. It stays 0 unless setCount is called and is passed unchanged
     * to each adapter.
     */
    private int count;
    private NativeAdLayout defaultAdLayout;

    /**
     * 大图
     */
    private NativeAdLayout largeImageAdLayout;
    /**
     * 小图
     */
    private NativeAdLayout smallImageAdLayout;
    /**
     * 小竖图
     */
    private NativeAdLayout smallVerticalImageAdLayout;
    /**
     * 组图
     */
    private NativeAdLayout groupImageAdLayout;
    /**
     * 视频
     */
    private NativeAdLayout videoAdLayout;
    /**
     * 可交互区域
     */
    private InteractionArea interactionArea;

    public FeedLoader(Context context) {
        super(context);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDefaultAdLayout(NativeAdLayout layout) {
        this.defaultAdLayout = layout;
    }

    public void setLargeImageAdLayout(NativeAdLayout layout) {
        this.largeImageAdLayout = layout;
    }


    public void setSmallImageAdLayout(NativeAdLayout layout) {
        this.smallImageAdLayout = layout;
    }

    public void setSmallVerticalImageAdLayout(NativeAdLayout layout) {
        this.smallVerticalImageAdLayout = layout;
    }

    public void setGroupImageAdLayout(NativeAdLayout layout) {
        this.groupImageAdLayout = layout;
    }

    public void setVideoAdLayout(NativeAdLayout layout) {
        this.videoAdLayout = layout;
    }

    public void setInteractionArea(InteractionArea area) {
        this.interactionArea = area;
    }

    @Override
    protected AdAdapter createAdapter(LineItem lineItem) {
        AdAdapter adAdapter = super.createAdapter(lineItem);
        if (adAdapter instanceof CustomFeedList) {
            // The cast relies on CustomFeedList adapters being FeedAd instances. All eight values
            // are copied even when null, so unset layouts reach the adapter as null.
            FeedAd feedAd = (FeedAd) adAdapter;
            feedAd.setCount(count);
            feedAd.setDefaultAdLayout(defaultAdLayout);
            feedAd.setLargeImageAdLayout(largeImageAdLayout);
            feedAd.setSmallImageAdLayout(smallImageAdLayout);
            feedAd.setSmallVerticalImageAdLayout(smallVerticalImageAdLayout);
            feedAd.setGroupImageAdLayout(groupImageAdLayout);
            feedAd.setVideoAdLayout(videoAdLayout);
            feedAd.setInteractionArea(interactionArea);
            return adAdapter;
        }
        return null;
    }

    /**
     * Returns null, not an empty list, when no adapter is current; otherwise it returns what the
     * adapter's innerGetFeedList gives.
     */
    public List<Feed> fetchAdUnit() {
        FeedAd currentAdapter = getCurrentAdapter();
        if (currentAdapter != null) {
            return currentAdapter.innerGetFeedList();
        }
        return null;
    }
}
