/*
 * Adapts an external ad SDK's native ads to this SDK's feed list. loadAd asks for adCount ads and
 * keeps the latest batch, and getFeedList wraps each kept ad in a Feed. getFeedType and getView
 * pick and fill the layout, registering its views so that the SDK reports clicks and impressions
 * back to the AdListener. The batch list is guarded by its own lock. The list of shown ads keeps
 * one impression per ad across view rebuilds.
 */
package com.we.sdk.mediation.feedlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.we.sdk.core.api.ad.feedlist.Feed;
import com.we.sdk.core.api.ad.feedlist.FeedType;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomFeedList;
import com.we.sdk.core.custom.base.BaseFeedList;
import com.we.sdk.mediation.helper.ToutiaoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts the ad SDK's native ads to this SDK's feed list: each load asks for adCount ads, and
 * every ad becomes one Feed rendered into the layout of its feed type.
 */
public class ToutiaoNativeFeedList extends BaseFeedList<TTNativeAd> {

    private ILineItem mLineItem;
    private TTAdNative mTTAdNative;
    /**
     * Replaced as a whole by each successful load and cleared by destroy.
     */
    private final List<TTNativeAd> mAds = new ArrayList<>();
    /**
     * Not cleared by loads or destroy, so an ad reported once stays reported.
     */
    private final List<TTNativeAd> mShownAds = new ArrayList<>();

    public ToutiaoNativeFeedList(Context context, ILineItem lineItem, AdListener listener) {
        super(context, lineItem, listener);
        // Initialized from the line item's server extras before createAdNative runs below.
        ToutiaoHelper.init(context, lineItem.getServerExtras());
        mLineItem = lineItem;
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
    }

    @Override
    public void loadAd(int adCount) {
        // The code id comes from the same server extras. adCount is passed through unchanged.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ToutiaoHelper.getCodeId(mLineItem.getServerExtras()))
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setNativeAdType(1)
                .setAdCount(adCount)
                .build();
        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                // The helper turns the SDK's code and message into this SDK's AdError.
                getAdListener().onAdFailedToLoad(ToutiaoHelper.getAdError(code, message));
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                // A success callback with no ads becomes a failure.
                if (ads == null || ads.isEmpty()) {
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("List Is Empty"));
                    return;
                }
                synchronized (mAds) {
                    // A new batch replaces the old one, so feeds from an earlier load are no
                    // longer returned.
                    mAds.clear();
                    mAds.addAll(ads);
                }
                getAdListener().onAdLoaded();
            }
        });
    }

    @Override
    public List<Feed<TTNativeAd>> getFeedList(CustomFeedList<TTNativeAd> customFeedList) {
        List<Feed<TTNativeAd>> feeds = new ArrayList<>();
        synchronized (mAds) {
            // Each call builds new Feed objects around the current batch.
            for (TTNativeAd ad : mAds) {
                feeds.add(new Feed<>(customFeedList, ad));
            }
        }
        return feeds;
    }

    @Override
    public FeedType getFeedType(@NonNull TTNativeAd ad) {
        // Image mode 5 gives VIDEO and 16 gives SMALL_IMAGE_VERTICAL. Any mode not listed, such as
        // 3, falls back to LARGE_IMAGE.
        switch (ad.getImageMode()) {
            case 2:
                return FeedType.SMALL_IMAGE;
            case 4:
                return FeedType.GROUP_IMAGE;
            case 5:
                return FeedType.VIDEO;
            case 16:
                return FeedType.SMALL_IMAGE_VERTICAL;
            default:
                return FeedType.LARGE_IMAGE;
        }
    }

    @Override
    public View getView(@NonNull final TTNativeAd ad, FeedType feedType, NativeAdLayout layout) {
        layout.setTitle(ad.getTitle());
        layout.setBody(ad.getDescription());
        String callToAction = ad.getButtonText();
        // With no button text, a fixed label is used: one for interaction type 4 and another for
        // every other type.
        layout.setCallToAction(TextUtils.isEmpty(callToAction)
                ? (ad.getInteractionType() == 4 ? "打开应用" : "查看详情") : callToAction);
        layout.setAdvertiser(ad.getSource());
        layout.setRating(ad.getAppScore());
        layout.setAdChoices(ad.getAdLogo());
        TTImage icon = ad.getIcon();
        // The icon is only set when the SDK marks it valid.
        if (icon != null && icon.isValid()) {
            layout.setIcon(icon.getImageUrl());
        }
        List<String> images = new ArrayList<>();
        // Null and invalid images are dropped. If an ad's images are all invalid, the media stays
        // unset unless the ad is a video.
        for (TTImage image : ad.getImageList()) {
            if (image != null && image.isValid()) {
                images.add(image.getImageUrl());
            }
        }
        if (feedType == FeedType.VIDEO) {
            // Video ads use the SDK's own view instead of an image.
            layout.setMediaView(ad.getAdView());
        } else if (feedType == FeedType.GROUP_IMAGE) {
            layout.setMediaGroupImageList(images);
        } else if (!images.isEmpty()) {
            layout.setMedia(images.get(0));
        }
        List<View> clickViews = layout.getAllViewList();
        // The same view list is passed as both the click views and the creative click views, so a
        // tap on any of them reports a click.
        ad.registerViewForInteraction(layout.getRootLayout(), clickViews, clickViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                getAdListener().onAdClicked();
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                // Both kinds of click are reported the same way.
                getAdListener().onAdClicked();
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                // each ad counts as shown once, however often its view is rebuilt
                if (!mShownAds.contains(ad)) {
                    mShownAds.add(ad);
                    getAdListener().onAdShown();
                }
            }
        });
        return layout.getRootLayout();
    }

    @Override
    public void destroy() {
        synchronized (mAds) {
            // Only the batch is dropped. Later getFeedList calls return an empty list until the
            // next load.
            mAds.clear();
        }
    }
}
