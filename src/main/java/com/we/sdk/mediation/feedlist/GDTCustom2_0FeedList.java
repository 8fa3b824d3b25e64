/*
 * Shows unified native ads from the com.qq.e SDK as feed items. The constructor builds one
 * NativeUnifiedAD whose load listener swaps in the latest batch under mLock and notifies the
 * FeedAdListener. loadAd picks a download listener and then requests ads. getFeedList wraps the
 * batch in Feed objects and records them in mFeedList, so that later exposure and click callbacks
 * can map an ad back to its Feed. getView fills a NativeAdLayout, wraps it in a NativeAdContainer,
 * and binds clicks, events, video playback and a visibility check. destroy releases the ad data
 * and clears both lists, so the expected order is loadAd, onAdLoaded, getFeedList, getView,
 * destroy.
 */
package com.we.sdk.mediation.feedlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.we.sdk.core.api.ad.feedlist.Feed;
import com.we.sdk.core.api.ad.feedlist.FeedType;
import com.we.sdk.core.api.ad.interaction.InteractionChecker;
import com.we.sdk.core.api.ad.interaction.SimpleImpressionListener;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.FeedAdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.custom.CustomFeedList;
import com.we.sdk.core.custom.base.BaseFeedList;
import com.we.sdk.mediation.helper.GDTHelper;
import com.we.sdk.mediation.networkconfig.GDTAppDownloadListener;
import com.we.sdk.mediation.networkconfig.GDTCustom2_0FeedListConfig;

import java.util.ArrayList;
import java.util.List;

public class GDTCustom2_0FeedList extends BaseFeedList<NativeUnifiedADData> {

    /**
     * A single loader per instance, reused by every loadAd call.
     */
    private NativeUnifiedAD mUnifiedAD;

    /**
     * The latest loaded batch. It is replaced on each successful load and read by getFeedList and
     * destroy.
     */
    private List<NativeUnifiedADData> mADDataList;
    /**
     * Accumulates every Feed handed out by getFeedList across loads until destroy. Feed.findFeed
     * searches it in the exposure and click callbacks, so an ad whose Feed was never recorded here
     * cannot be matched.
     */
    private List<Feed<NativeUnifiedADData>> mFeedList = new ArrayList<>();
    /**
     * Guards the swap of mADDataList in onADLoaded against the iteration and addAll in
     * getFeedList.
     */
    private final Object mLock = new Object();
    /**
     * Chosen anew on each loadAd and read later by the exposure and status-change callbacks.
     */
    private GDTAppDownloadListener mAppDownloadListener;

    public GDTCustom2_0FeedList(Context context, ILineItem lineItem,
                                FeedAdListener feedAdListener) {
        super(context, lineItem, feedAdListener);

        mUnifiedAD = new NativeUnifiedAD(context, GDTHelper.getAppId(lineItem.getServerExtras()),
                GDTHelper.getPosId(lineItem.getServerExtras()), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // A null or empty batch is reported as an internal error, so the caller always
                // receives one of the two callbacks.
                if (list != null && !list.isEmpty()) {
                    synchronized (mLock) {
                        // The previous batch is emptied before the reference is replaced.
                        if (mADDataList != null) {
                            mADDataList.clear();
                        }
                        mADDataList = list;
                    }
                    getFeedAdListener().onAdLoaded();
                } else {
                    getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("onADLoaded but list is null or empty"));
                }
            }

            @Override
            public void onNoAD(com.qq.e.comm.util.AdError adError) {
                getFeedAdListener().onAdFailedToLoad(GDTHelper.getAdError(adError));
            }
        });

        /** 可选地进行其他配置，包括设置下载类广告下载前是否弹出二次确认框、**/
        /** 是否使用广点通SDK自带的浏览器打开广告落地页、设置视频广告的自动播放策略 **/
        mUnifiedAD.setBrowserType(BrowserType.Default);
        mUnifiedAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
        mUnifiedAD.setVideoPlayPolicy(1);
        mUnifiedAD.setVideoADContainerRender(1);
    }

    @Override
    public void loadAd(int i) {
        // A config specific to this network, or else the global one, supplies the download
        // listener. With neither, GDTHelper's global listener is used. Because the choice is made
        // per load, a config change takes effect on the next loadAd.
        GDTCustom2_0FeedListConfig bidderConfig =
                getNetworkConfigOrGlobal(GDTCustom2_0FeedListConfig.class);

        LogUtil.d(TAG, bidderConfig != null ? "Has GDTCustom2_0FeedListConfig" :
                "Don't Has GDTCustom2_0FeedListConfig");
        mAppDownloadListener = bidderConfig != null ?
                bidderConfig.getAppDownloadListener() : GDTHelper.getGlobalAppDownloadListener();
        if (mAppDownloadListener != null) {
            LogUtil.d(TAG, "Has AppDownloadListener");
        }

        // i is passed straight to the SDK as the requested ad count.
        mUnifiedAD.loadData(i);
    }

    @Override
    public FeedType getFeedType(@NonNull NativeUnifiedADData nativeUnifiedADData) {
        // getView switches on this result; UNKNOWN matches no media case there, so such ads get
        // text fields only.
        switch (nativeUnifiedADData.getAdPatternType()) {
            case 4: // NATIVE_1IMAGE_2TEXT
                return FeedType.SMALL_IMAGE;
            case 3: // NATIVE_3IMAGE
                return FeedType.GROUP_IMAGE;
            case 1: // NATIVE_2IMAGE_2TEXT
                return FeedType.LARGE_IMAGE;
            case 2: // NATIVE_VIDEO
                return FeedType.VIDEO;
            default:
                return FeedType.UNKNOWN;
        }
    }

    @Override
    public List<Feed<NativeUnifiedADData>> getFeedList(CustomFeedList<NativeUnifiedADData> customFeedList) {
        List<Feed<NativeUnifiedADData>> feedList = new ArrayList<>();
        synchronized (mLock) {
            // Each Feed wraps the caller's customFeedList rather than this object. Every call
            // appends to mFeedList again, so calling it twice for one batch records each ad twice.
            for (NativeUnifiedADData nativeUnifiedADData : mADDataList) {
                feedList.add(new Feed<>(customFeedList, nativeUnifiedADData));
            }
            mFeedList.addAll(feedList);
        }
        return feedList;
    }

    @Override
    public View getView(@NonNull final NativeUnifiedADData adData, FeedType type,
                        NativeAdLayout nativeAdLayout) {
        // Text, price, rating, call-to-action and icon are set for every type, before any media is
        // chosen.
        nativeAdLayout.setTitle(adData.getTitle());
        nativeAdLayout.setBody(adData.getDesc());
        nativeAdLayout.setPrice(adData.getAppPrice());
        nativeAdLayout.setRating(adData.getAppScore());
        nativeAdLayout.setCallToAction(GDTHelper.getCallToAction(adData));
        nativeAdLayout.setIcon(adData.getIconUrl());

        MediaView mediaView = null;
        Context context = nativeAdLayout.getRootLayout().getContext();
        // Media is filled only when the layout has a media area; otherwise mediaView stays null
        // and no video is bound further down.
        if (nativeAdLayout.hasMediaViewLayout()) {
            switch (type) {
                case LARGE_IMAGE:
                    LogUtil.d(TAG, "AdPatternType: NATIVE_2IMAGE_2TEXT");
                    nativeAdLayout.setMedia(adData.getImgUrl());
                    break;
                case SMALL_IMAGE:
                    LogUtil.d(TAG, "AdPatternType: NATIVE_1IMAGE_2TEXT");
                    nativeAdLayout.setMedia(adData.getImgUrl());
                    break;
                case GROUP_IMAGE:
                    LogUtil.d(TAG, "AdPatternType: NATIVE_3IMAGE");
                    nativeAdLayout.setMediaGroupImageList(adData.getImgList());
                    break;
                case VIDEO:
                    LogUtil.d(TAG, "AdPatternType: NATIVE_VIDEO");
                    // The MediaView goes in first and the cover ImageView second, so the cover
                    // sits on top until onVideoStart hides it. Both fill the frame and are
                    // centered.
                    FrameLayout mediaLayout = new FrameLayout(context);

                    mediaView = new MediaView(context);
                    mediaLayout.addView(mediaView, getMediaLayoutParams());

                    // cover image shown until the video starts playing
                    ImageView imageView = generateImageView(context, adData.getImgUrl());
                    mediaLayout.addView(imageView, getMediaLayoutParams());

                    nativeAdLayout.setMediaView(mediaLayout);
                    break;
            }
        }

        // The container holding the root layout is what gets bound to the ad and returned, so
        // callers must attach the container, not the root layout.
        NativeAdContainer nativeAdContainer = new NativeAdContainer(context);
        nativeAdContainer.addView(nativeAdLayout.getRootLayout());

        // Every layout view is registered as clickable. For video, the media area is taken out so
        // taps on it are not registered as ad clicks through bindAdToView.
        List<View> clickableViews = nativeAdLayout.getAllViewList();
        if (type == FeedType.VIDEO) {
            clickableViews.remove(nativeAdLayout.getMediaViewLayout());
        }

        adData.bindAdToView(context, nativeAdContainer, null, clickableViews);

        adData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                // The Feed is looked up in mFeedList. Exposure also reports the download state to
                // the listener chosen in loadAd.
                getFeedAdListener().onAdShown(Feed.findFeed(adData, mFeedList));
                GDTHelper.reportAppDownload(adData, mAppDownloadListener);
            }

            @Override
            public void onADClicked() {
                getFeedAdListener().onAdClicked(Feed.findFeed(adData, mFeedList));
            }

            @Override
            public void onADError(com.qq.e.comm.util.AdError adError) {
                if (adError != null) {
                    LogUtil.d(TAG, "ADData onADError: " + adError.getErrorCode() + ", " + adError.getErrorMsg());
                } else {
                    LogUtil.d(TAG, "ADData onADError");
                }
            }

            @Override
            public void onADStatusChanged() {
                // On a status change, the call-to-action text is refreshed from GDTHelper and the
                // download state is reported again. A layout without a call-to-action view skips
                // the refresh.
                TextView textView = nativeAdLayout.getCallToAction();
                if (null != textView) {
                    textView.setText(GDTHelper.getCallToAction(adData));
                }
                GDTHelper.reportAppDownload(adData, mAppDownloadListener);
            }
        });

        // mediaView is non-null only for VIDEO ads whose layout has a media area, so this bind
        // never runs without the MediaView created above.
        if (type == FeedType.VIDEO && mediaView != null) {
            adData.bindMediaView(mediaView, GDTHelper.getVideoOption(),
                    new NativeADMediaListener() {
                        @Override
                        public void onVideoInit() {
                            LogUtil.d(TAG, "onVideoInit");
                        }

                        @Override
                        public void onVideoLoading() {
                            LogUtil.d(TAG, "onVideoLoading");
                        }

                        @Override
                        public void onVideoReady() {
                            LogUtil.d(TAG, "onVideoReady");
                        }

                        @Override
                        public void onVideoLoaded(int alDuration) {
                            LogUtil.d(TAG, "onVideoLoaded, videoDuration: " + alDuration);
                        }

                        @Override
                        public void onVideoStart() {
                            LogUtil.d(TAG, "onVideoStart");
                            // The cast relies on the media view being the FrameLayout built in the
                            // VIDEO case. The first ImageView child is the cover, and hiding it
                            // reveals the playing video; break leaves any later ImageViews
                            // untouched.
                            FrameLayout frameLayout = (FrameLayout) nativeAdLayout.getMediaView();
                            if (frameLayout != null) {
                                int childCount = frameLayout.getChildCount();
                                for (int i = 0; i < childCount; i++) {
                                    View view = frameLayout.getChildAt(i);
                                    if (view instanceof ImageView) {
                                        ImageView imageView = (ImageView) view;
                                        imageView.setVisibility(View.GONE);
                                        break;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onVideoPause() {
                            LogUtil.d(TAG, "onVideoPause");
                        }

                        @Override
                        public void onVideoResume() {
                            LogUtil.d(TAG, "onVideoResume");
                        }

                        @Override
                        public void onVideoStop() {
                            LogUtil.d(TAG, "onVideoStop");
                        }

                        @Override
                        public void onVideoCompleted() {
                            LogUtil.d(TAG, "onVideoCompleted");
                        }

                        @Override
                        public void onVideoClicked() {
                            LogUtil.d(TAG, "onVideoClicked");
                        }

                        @Override
                        public void onVideoError(com.qq.e.comm.util.AdError adError) {
                            if (adError != null) {
                                LogUtil.d(TAG, "onVideoError, error: " + adError.getErrorCode() + "_" + adError.getErrorMsg());
                            } else {
                                LogUtil.d(TAG, "onVideoError");
                            }
                        }
                    });
        }

        // When the root layout is reported visible, the ad's resume() is called.
        new InteractionChecker(context).checkImpression(nativeAdLayout.getRootLayout(),
                new SimpleImpressionListener() {
                    @Override
                    public void onVisible() {
                        adData.resume();
                    }
                });

        return nativeAdContainer;
    }

    /**
     * Returns centered match-parent layout params for the media layout
     *
     * @return layout params
     */
    private FrameLayout.LayoutParams getMediaLayoutParams() {
        // A new params object is made per call, so each child added to the frame gets its own
        // instance.
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        return params;
    }

    /**
     * Generates an image view with the image
     *
     * @param context context to use
     * @param url image url
     * @return ImageView with loaded image
     */
    private ImageView generateImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        // FIT_CENTER scales the cover to fit inside the view, centered, keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        NativeAdLayout.loadImage(url, imageView);
        return imageView;
    }

    @Override
    public void destroy() {
        // Each non-null item is destroyed and then the batch is cleared, so a later getFeedList
        // returns nothing until a new load completes.
        if (mADDataList != null) {
            for (NativeUnifiedADData nativeUnifiedADData : mADDataList) {
                if (nativeUnifiedADData != null) {
                    nativeUnifiedADData.destroy();
                }
            }
            mADDataList.clear();
        }

        if (mFeedList != null) {
            mFeedList.clear();
        }
    }
}
