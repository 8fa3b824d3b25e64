/*
 * Adapts the NativeExpressAD SDK, whose ads arrive as views the SDK draws itself, to the
 * BaseFeedList contract. The constructor only prepares the load and video listeners. loadAd builds
 * the NativeExpressAD on its first call, with the ad size from the network or global config, and
 * reuses it for later loads. onADLoaded stores the batch under mLock, reports onAdLoaded, then
 * attaches the video listener to video ads and renders every view. getFeedList wraps the views in
 * Feed objects that the exposure, click and close callbacks look up again, and getView returns the
 * SDK view unchanged.
 */
package com.we.sdk.mediation.feedlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.we.sdk.core.api.ad.feedlist.Feed;
import com.we.sdk.core.api.ad.feedlist.FeedType;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.listener.FeedAdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.custom.CustomFeedList;
import com.we.sdk.core.custom.base.BaseFeedList;
import com.we.sdk.mediation.helper.GDTHelper;
import com.we.sdk.mediation.networkconfig.GDTExpressFeedListConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * No per-ad state or InteractionChecker is kept here; exposure, clicks and closes all arrive as
 * callbacks on the SDK views.
 */
public class GDTExpressFeedList extends BaseFeedList<NativeExpressADView> {
    /**
     * Held because the NativeExpressAD is built in loadAd, not in the constructor.
     */
    private Context mContext;
    private ILineItem mLineItem;

    private NativeExpressAD mExpressAD;

    /**
     * Latest batch of views. It is null until the first successful load and is replaced under
     * mLock on each later one.
     */
    private List<NativeExpressADView> mADViewList;
    private final Object mLock = new Object();
    private List<Feed<NativeExpressADView>> mFeedList = new ArrayList<>();
    private NativeExpressMediaListener mMediaListener;
    private NativeExpressAD.NativeExpressADListener mADListener;

    public GDTExpressFeedList(Context context, ILineItem lineItem, FeedAdListener listener) {
        super(context, lineItem, listener);
        mContext = context;
        mLineItem = lineItem;
        // Every callback here only logs; the listener is attached to video ads in onADLoaded.
        mMediaListener = new NativeExpressMediaListener() {
            @Override
            public void onVideoInit(NativeExpressADView nativeExpressADView) {
                LogUtil.d(TAG, "onVideoInit");
            }

            @Override
            public void onVideoLoading(NativeExpressADView nativeExpressADView) {
                LogUtil.d(TAG, "onVideoLoading");
            }

            @Override
            public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
                LogUtil.d(TAG, "onVideoReady");
            }

            @Override
            public void onVideoStart(NativeExpressADView nativeExpressADView) {
                LogUtil.d(TAG, "onVideoStart");
            }

            @Override
            public void onVideoPause(NativeExpressADView nativeExpressADView) {
                LogUtil.d(TAG, "onVideoPause");
            }

            @Override
            public void onVideoComplete(NativeExpressADView nativeExpressADView) {
                LogUtil.d(TAG, "onVideoComplete");
            }

            @Override
            public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
                LogUtil.d(TAG, "onVideoError");
            }

            @Override
            public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
                LogUtil.d(TAG, "onVideoPageOpen");
            }

            @Override
            public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
                LogUtil.d(TAG, "onVideoPageClose");
            }
        };
        mADListener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // A null or empty result is reported as a load failure, not as a load of zero ads.
                if (list == null || list.isEmpty()) {
                    getFeedAdListener().onAdFailedToLoad(com.we.sdk.core.api.listener.AdError.INTERNAL_ERROR()
                            .appendError("onADLoaded But list isEmpty"));
                } else {
                    synchronized (mLock) {
                        if (mADViewList != null) {
                            mADViewList.clear();
                        }
                        mADViewList = list;

                        // Fired while mLock is still held and before rendering. Java locks are
                        // reentrant, so a getFeedList call made from inside onAdLoaded on the same
                        // thread already sees the new list.
                        getFeedAdListener().onAdLoaded();
                        for (NativeExpressADView view : mADViewList) {
                            // pattern type 2 is a video ad
                            if (view.getBoundData().getAdPatternType() == 2) {
                                view.setMediaListener(mMediaListener);
                            }
                            view.render();
                        }
                    }
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                getFeedAdListener().onAdFailedToLoad(GDTHelper.getAdError(adError));
            }

            // Render results are not acted on here.
            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                // findFeed maps the SDK view back to the Feed made in getFeedList before it
                // reaches the feed listener.
                getFeedAdListener().onAdShown(Feed.findFeed(nativeExpressADView, mFeedList));
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                getFeedAdListener().onAdClicked(Feed.findFeed(nativeExpressADView, mFeedList));
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                getFeedAdListener().onAdClosed(Feed.findFeed(nativeExpressADView, mFeedList));
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }
        };
    }


    @Override
    public void loadAd(int adCount) {
        // Built once per instance, so the config's ad size is read only on the first load; later
        // loads reuse this loader and its size.
        if (mExpressAD == null) {
            GDTExpressFeedListConfig config = getNetworkConfigOrGlobal(GDTExpressFeedListConfig.class);
            LogUtil.d(TAG, config != null ? "Has GDTExpressFeedListConfig"
                    : "Don't Has GDTExpressFeedListConfig");

            // With no config, the default size from GDTExpressFeedListConfig is used.
            ADSize adSize = config != null ? config.getADSize() : GDTExpressFeedListConfig.getDefaultADSize();
            LogUtil.d(TAG, "ADSize: " + adSize.getWidth() + "*" + adSize.getHeight());

            mExpressAD = new NativeExpressAD(mContext, adSize,
                    GDTHelper.getAppId(mLineItem.getServerExtras()),
                    GDTHelper.getPosId(mLineItem.getServerExtras()), mADListener);

            mExpressAD.setBrowserType(BrowserType.Sys);
            mExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
            mExpressAD.setVideoOption(GDTHelper.getVideoOption());
            mExpressAD.setVideoPlayPolicy(1);
        }
        mExpressAD.loadAD(adCount);
    }

    @Override
    public List<Feed<NativeExpressADView>> getFeedList(CustomFeedList<NativeExpressADView> customFeedList) {
        // Requires a prior successful load. Each call makes new Feed wrappers for the current
        // views and appends them to mFeedList, which the SDK callbacks search.
        List<Feed<NativeExpressADView>> feedList = new ArrayList<>();
        synchronized (mLock) {
            for (NativeExpressADView adView : mADViewList) {
                feedList.add(new Feed<>(customFeedList, adView));
            }
            mFeedList.addAll(feedList);
        }
        return feedList;
    }

    @Override
    public FeedType getFeedType(@NonNull NativeExpressADView nativeExpressADView) {
        // The SDK draws these views itself, so no layout type is picked and getView ignores both
        // type and layout.
        return FeedType.UNKNOWN;
    }

    @Override
    public View getView(@NonNull NativeExpressADView adView, FeedType type, NativeAdLayout layout) {
        return adView;
    }


    @Override
    public void destroy() {
        // Runs under the same lock as the load callback. Destroys each view and then clears the
        // list, so a second destroy has nothing left to destroy.
        synchronized (mLock) {
            if (mADViewList == null) {
                return;
            }
            for (NativeExpressADView nativeExpressADView : mADViewList) {
                nativeExpressADView.destroy();
            }
            mADViewList.clear();
        }
    }

}
