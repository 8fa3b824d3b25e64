/*
 * Loads template-rendered feed ads from the openadsdk library, asks the SDK to render each one,
 * and reports the load result only after every ad in the batch has reported a render success or
 * failure. mCount tallies those render callbacks, and mRenderedViewList collects the views that
 * rendered, which then become the feeds. getView returns each rendered view unchanged, since the
 * SDK has already drawn the ad content. destroy releases every ad in the latest batch.
 */
package com.we.sdk.mediation.feedlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.we.sdk.core.api.ad.feedlist.Feed;
import com.we.sdk.core.api.ad.feedlist.FeedType;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.custom.CustomFeedList;
import com.we.sdk.core.custom.base.BaseFeedList;
import com.we.sdk.mediation.helper.ToutiaoHelper;

import java.util.ArrayList;
import java.util.List;

public class ToutiaoExpressFeedList extends BaseFeedList<View> {
    private ILineItem mLineItem;
    private AdSlot mAdSlot;
    private TTAdNative mTTAdNative;
    /**
     * Holds the latest loaded batch; checkRenderResult compares the render count against its size.
     */
    private List<TTNativeExpressAd> mExpressAdList;
    /**
     * Holds only the views that rendered successfully, in callback order rather than load order.
     */
    private List<View> mRenderedViewList;
    private final Object mLock = new Object();
    /**
     * Ads whose show has already been reported; the list is created lazily on the first show.
     */
    private List<TTNativeExpressAd> mHasShowAdList;
    /**
     * Counts render callbacks, whether success or failure, for the current batch.
     */
    private int mCount;

    public ToutiaoExpressFeedList(Context context, ILineItem lineItem, AdListener listener) {
        super(context, lineItem, listener);
        ToutiaoHelper.init(context, lineItem.getServerExtras());
        mLineItem = lineItem;
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context.getApplicationContext());
    }

    @Override
    public void loadAd(int adCount) {
        // As in the other backends, the slot is built once, so only the first adCount is ever
        // used.
        if (mAdSlot == null) {
            mAdSlot = new AdSlot.Builder()
                    .setCodeId(ToutiaoHelper.getCodeId(mLineItem.getServerExtras()))
                    .setSupportDeepLink(true)
                    .setAdCount(adCount)
                    .setExpressViewAcceptedSize(350,0)
                    .setImageAcceptedSize(640, 320)
                    .build();
        }
        mTTAdNative.loadNativeExpressAd(mAdSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads != null && !ads.isEmpty()) {
                    synchronized (mLock) {
                        if (mExpressAdList != null) {
                            mExpressAdList.clear();
                        }
                        mExpressAdList = ads;
                        if (mRenderedViewList != null) {
                            mRenderedViewList.clear();
                        }
                        // The count and the rendered views are reset before any new render starts,
                        // so the callbacks of one batch are matched against that batch's size.
                        mCount = 0;
                        for (final TTNativeExpressAd expressAd : mExpressAdList) {
                            // The listener is set before render() is called on the same ad, so
                            // that ad's render outcome reaches it.
                            expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int i) {
                                    LogUtil.d(TAG, "onAdClicked");
                                    getAdListener().onAdClicked();
                                }

                                @Override
                                public void onAdShow(View view, int i) {
                                    LogUtil.d(TAG, "onAdShow");
                                    // Show de-duplication uses the ad object itself, which lets
                                    // each ad report onAdShown at most once.
                                    if (mHasShowAdList == null || !mHasShowAdList.contains(expressAd)) {
                                        if (mHasShowAdList == null) {
                                            mHasShowAdList = new ArrayList<>();
                                        }
                                        mHasShowAdList.add(expressAd);
                                        getAdListener().onAdShown();
                                    }
                                }

                                @Override
                                public void onRenderFail(View view, String s, int i) {
                                    LogUtil.d(TAG, "onRenderFail");
                                    // A failed render still counts toward completion, so one bad
                                    // ad cannot stall the whole batch.
                                    mCount++;
                                    checkRenderResult();
                                }

                                @Override
                                public void onRenderSuccess(View view, float v, float v1) {
                                    LogUtil.d(TAG, "onRenderSuccess");
                                    if (mRenderedViewList == null) {
                                        mRenderedViewList = new ArrayList<>();
                                    }
                                    mRenderedViewList.add(view);
                                    mCount++;
                                    checkRenderResult();
                                }
                            });
                            expressAd.render();
                        }
                    }
                } else {
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("onNativeExpressAdLoad but list is empty"));
                }
            }

            @Override
            public void onError(int i, String s) {
                getAdListener().onAdFailedToLoad(ToutiaoHelper.getAdError(i, s));
            }
        });
    }

    /**
     * Reports only when the count equals the batch size. For example, with 3 ads where one fails
     * and two succeed, the third callback brings mCount to 3 and onAdLoaded fires with 2 views; if
     * all 3 fail, a render failure is reported instead.
     */
    private void checkRenderResult() {
        if (mCount == mExpressAdList.size()) {
            if (mRenderedViewList != null && !mRenderedViewList.isEmpty()) {
                getAdListener().onAdLoaded();
            } else {
                getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("Render Failed"));
            }
        }
    }

    @Override
    public FeedType getFeedType(@NonNull View view) {
        return FeedType.UNKNOWN;
    }

    @Override
    public List<Feed<View>> getFeedList(CustomFeedList feedList) {
        List<Feed<View>> feeds = new ArrayList<>();
        synchronized (mLock) {
            // The list stays null until some render succeeds, so this relies on a prior
            // onAdLoaded.
            for (View view : mRenderedViewList) {
                Feed<View> feed = new Feed<>(feedList, view);
                feeds.add(feed);
            }
        }
        return feeds;
    }

    @Override
    public View getView(@NonNull View view, FeedType feedType, NativeAdLayout nativeAdLayout) {
        // The item already is the rendered ad view, so the layout and the feed type are ignored.
        return view;
    }

    @Override
    public void destroy() {
        if (mExpressAdList != null) {
            // Destroys every ad of the most recent batch; earlier batches were already cleared
            // when they were replaced.
            for (TTNativeExpressAd expressAd : mExpressAdList) {
                if (expressAd != null) {
                    expressAd.destroy();
                }
            }
        }
    }
}
