/*
 * Loads draw-style feed ads from the openadsdk library, keeps the latest batch under a lock, and
 * binds each ad into a NativeAdLayout when the caller asks for its view. The constructor builds
 * one load listener that every loadAd call reuses. That listener replaces the stored batch and
 * reports onAdLoaded, or reports a failure on an error or an empty result. getView fills the
 * layout, registers click and show callbacks, and reports each ad's show only once. For
 * download-type ads it also attaches a listener that rewrites the call-to-action text as the
 * download moves through its states.
 */
package com.we.sdk.mediation.feedlist;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.we.sdk.core.api.ad.feedlist.Feed;
import com.we.sdk.core.api.ad.feedlist.FeedType;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.api.utils.ScreenUtil;
import com.we.sdk.core.custom.CustomFeedList;
import com.we.sdk.core.custom.base.BaseFeedList;
import com.we.sdk.mediation.helper.ToutiaoHelper;

import java.util.ArrayList;
import java.util.List;

public class ToutiaoDrawFeedList extends BaseFeedList<TTDrawFeedAd> {

    private Context mContext;
    private ILineItem mLineItem;
    private AdSlot mAdSlot;
    private TTAdNative mTTAdNative;
    private TTAdNative.DrawFeedAdListener mAdListener;
    /**
     * Guards mFeedList, which the load callback replaces and getFeedList iterates.
     */
    private final Object mLock = new Object();
    /**
     * Holds the latest loaded batch and stays null until the first successful load, so getFeedList
     * should only run after onAdLoaded.
     */
    private List<TTDrawFeedAd> mFeedList;
    /**
     * Keeps a reference to every download listener that getView creates, one for each
     * download-type ad view it builds; entries are only ever added.
     */
    private ArrayList<TTAppDownloadListener> mDownloadListenerList = new ArrayList<>();
    /**
     * Hash codes of ads whose show has already been reported, so onAdShown fires once per ad even
     * if the show callback repeats or the same ad is bound again.
     */
    private List<Integer> mHasReportShownCode = new ArrayList<>();

    public ToutiaoDrawFeedList(Context context, ILineItem lineItem, AdListener listener) {
        super(context, lineItem, listener);
        ToutiaoHelper.init(context, lineItem.getServerExtras());
        mContext = context;
        mLineItem = lineItem;
        // The loader is created from the application context, while mContext keeps the original
        // context for getView's Activity check.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context.getApplicationContext());
        // A single listener instance serves every loadAd call, so every request reports through
        // the same path.
        mAdListener = new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                if (ads != null && !ads.isEmpty()) {
                    synchronized (mLock) {
                        // The previous batch is emptied before the reference is swapped, so
                        // getFeedList only ever sees the newest batch.
                        if (mFeedList != null) {
                            mFeedList.clear();
                        }
                        mFeedList = ads;
                    }
                    LogUtil.d(TAG, "onDrawFeedAdLoad, " + "size is " + mFeedList.size());
                    getAdListener().onAdLoaded();
                } else {
                    // A null list and an empty list are both reported as a load failure rather
                    // than as success.
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("onDrawFeedAdLoad But List Is Empty"));
                }
            }

            @Override
            public void onError(int i, String s) {
                getAdListener().onAdFailedToLoad(ToutiaoHelper.getAdError(i, s));
            }
        };
    }

    @Override
    public void loadAd(int adCount) {
        // The slot is built only on the first call, so later counts are ignored; for example,
        // loadAd(3) followed by loadAd(5) requests 3 ads both times.
        if (mAdSlot == null) {
            LogUtil.d(TAG, "setAdCount: " + adCount);
            mAdSlot = new AdSlot.Builder()
                    .setCodeId(ToutiaoHelper.getCodeId(mLineItem.getServerExtras()))
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setAdCount(adCount)
                    .build();
        }
        // Every call starts a new request, even if an earlier one has not yet answered.
        mTTAdNative.loadDrawFeedAd(mAdSlot, mAdListener);
    }

    @Override
    public List<Feed<TTDrawFeedAd>> getFeedList(CustomFeedList feedList) {
        List<Feed<TTDrawFeedAd>> feeds = new ArrayList<>();
        synchronized (mLock) {
            // Each ad becomes one Feed, in the order the SDK returned them, owned by the given
            // wrapper.
            for (TTDrawFeedAd ads : mFeedList) {
                Feed<TTDrawFeedAd> feed = new Feed<>(feedList, ads);
                feeds.add(feed);
            }
        }
        return feeds;
    }

    @Override
    public FeedType getFeedType(@NonNull TTDrawFeedAd ttDrawFeedAd) {
        // Draw ads always report UNKNOWN, so callers get no type-specific layout choice.
        return FeedType.UNKNOWN;
    }

    /**
     * 判断广告类型是否为下载类型,请核实每个广告代码位所对应的广告类型(下载/非下载),避免错用
     */
    private boolean isDownloadType(TTDrawFeedAd ad) {
        // 获取广告类型, 4 为下载类型
        return ad.getInteractionType() == 4;
    }

    @Override
    public View getView(@NonNull TTDrawFeedAd ad, FeedType feedType, NativeAdLayout nativeAdLayout) {
        // The activity used for app downloads is only set when the stored context is an Activity;
        // otherwise it is left untouched.
        if (mContext instanceof Activity) {
            ad.setActivityForDownloadApp((Activity) mContext);
        }
        nativeAdLayout.setMediaView(ad.getAdView());
        nativeAdLayout.setTitle(ad.getTitle());
        nativeAdLayout.setBody(ad.getDescription());
        String callToAction = ad.getButtonText();
        // When the SDK gives no button text, a fixed label is used instead, chosen by whether
        // isDownloadType reports a download ad.
        if (TextUtils.isEmpty(callToAction)) {
            callToAction = isDownloadType(ad) ? "打开应用" : "查看详情";
        }
        nativeAdLayout.setCallToAction(callToAction);
        nativeAdLayout.setAdvertiser(ad.getSource());
        nativeAdLayout.setRating(ad.getAppScore());
        TTImage image = ad.getIcon();
        if (image != null && image.isValid()) {
            nativeAdLayout.setIcon(image.getImageUrl());
        }
        ViewGroup adChoices = nativeAdLayout.getAdChoicesLayout();
        if (adChoices != null) {
            ViewGroup.LayoutParams params = adChoices.getLayoutParams();
            // Only a badge whose width and height are both non-positive, such as WRAP_CONTENT (-2)
            // on both sides, is forced to a 26dp square; a positive size on either side is kept as
            // it is.
            if (params.width <= 0 && params.height <= 0) {
                Context context = nativeAdLayout.getRootLayout().getContext();
                params.width = ScreenUtil.dip2px(context, 26);
                params.height = ScreenUtil.dip2px(context, 26);
                adChoices.setLayoutParams(params);
            }
        }
        nativeAdLayout.setAdChoices(ad.getAdLogo());   //广告标识

        // The same view list is passed as both the clickable views and the creative views.
        List mediaClickableViews = nativeAdLayout.getAllViewList();
        ad.registerViewForInteraction(nativeAdLayout.getRootLayout(),
                mediaClickableViews, mediaClickableViews, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                        getAdListener().onAdClicked();
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                        getAdListener().onAdClicked();
                    }

                    @Override
                    public void onAdShow(TTNativeAd ttNativeAd) {
                        // The ad's hash code serves as the identity key for show de-duplication.
                        int code = ttNativeAd.hashCode();
                        if (!mHasReportShownCode.contains(code)) {
                            mHasReportShownCode.add(code);
                            getAdListener().onAdShown();
                        }
                    }
                });
        LogUtil.d(TAG, "InteractionType: " + ad.getInteractionType());
        // Only download-type ads get a download listener; its callbacks overwrite the
        // call-to-action text that was set above.
        if (isDownloadType(ad)) {
            TTAppDownloadListener dl = new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    LogUtil.d(TAG, "DownloadListener: onIdle");
                    updateCallToAction(nativeAdLayout.getCallToAction(), "开始下载");
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    updateCallToAction(nativeAdLayout.getCallToAction(), "下载中");
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.d(TAG, "DownloadListener: onDownloadPaused");
                    updateCallToAction(nativeAdLayout.getCallToAction(), "下载暂停");
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.d(TAG, "DownloadListener: onDownloadFailed");
                    updateCallToAction(nativeAdLayout.getCallToAction(), "重新下载");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    LogUtil.d(TAG, "DownloadListener: onDownloadFinished");
                    updateCallToAction(nativeAdLayout.getCallToAction(), "点击安装");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    LogUtil.d(TAG, "DownloadListener: onInstalled");
                    updateCallToAction(nativeAdLayout.getCallToAction(), "点击打开");
                }
            };

            mDownloadListenerList.add(dl);
            ad.setDownloadListener(dl);
        }
        return nativeAdLayout.getRootLayout();
    }

    /**
     * The layout may have no call-to-action view, in which case status updates are dropped.
     */
    private void updateCallToAction(TextView callToAction, String message) {
        if (callToAction != null) {
            callToAction.setText(message);
        }
    }

    @Override
    public void destroy() {

    }
}
