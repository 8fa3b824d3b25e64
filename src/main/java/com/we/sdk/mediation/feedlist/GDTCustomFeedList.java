/*
 * Adapts the NativeMediaAD native ad SDK to the BaseFeedList contract. The constructor builds the
 * loader with app and position ids taken from the line item's server extras. loadAd picks a
 * download listener and requests ads, and the load callback stores the batch and reports
 * onAdLoaded. getFeedList wraps the stored ads in Feed objects, and getView fills a NativeAdLayout
 * for one ad and wires impression, visibility and click tracking. Per-ad state lives in
 * mAdDataInfoMap and is shared by the SDK callbacks and the views; video plays once the video has
 * downloaded and the ad is visible, whichever of the two comes second.
 */
package com.we.sdk.mediation.feedlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.MediaListener;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeMediaAD;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.we.sdk.core.api.ad.feedlist.Feed;
import com.we.sdk.core.api.ad.feedlist.FeedType;
import com.we.sdk.core.api.ad.interaction.ImpressionListener;
import com.we.sdk.core.api.ad.interaction.InteractionChecker;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.FeedAdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.api.utils.ViewUtil;
import com.we.sdk.core.custom.CustomFeedList;
import com.we.sdk.core.custom.base.BaseFeedList;
import com.we.sdk.mediation.helper.GDTHelper;
import com.we.sdk.mediation.networkconfig.GDTAppDownloadListener;
import com.we.sdk.mediation.networkconfig.GDTCustomFeedListConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NativeMediaADData is the raw ad object that the base class passes back into getFeedType and
 * getView, and that each Feed wraps.
 */
public class GDTCustomFeedList extends BaseFeedList<NativeMediaADData> {

    /**
     * Latest batch from onADLoaded. It is null until the first successful load, so getFeedList and
     * destroy only see ads after onAdLoaded has fired; each new load replaces it under mLock.
     */
    private List<NativeMediaADData> mADDataList;
    /**
     * Keyed by the ad object itself. Entries are added on load and never removed here, and every
     * callback that reads an entry expects the ad to have come from a load.
     */
    private final Map<NativeMediaADData, ADDataInfo> mAdDataInfoMap = new HashMap<>();
    private NativeMediaAD mNativeMediaAD;
    /**
     * Mutable per-ad state. mHasDownloadedSuccess and mVisible together decide when video playback
     * may start.
     */
    private static class ADDataInfo {
        public boolean mHasDownloadedSuccess;
        public TextView mCallToActionTextView;
        public ImageView mVideoImageView;
        public boolean mVisible;

        private MediaView mMediaView;

        /**
         * Created on first use and then reused, so one ad binds to and shows the same MediaView
         * instance across bindMediaView and every getView call.
         */
        private MediaView getMediaView(Context context) {
            if (mMediaView == null) {
                mMediaView = new MediaView(context);
                mMediaView.setLayoutParams(getMediaLayoutParams());
            }
            return mMediaView;
        }

        private void hideVideoImage() {
            if (mVideoImageView != null) {
                mVideoImageView.setVisibility(View.GONE);
            }
        }

        /**
         * Returns new MATCH_PARENT, centered params on each call, so the media view and the
         * preview image stacked in one FrameLayout each get their own instance.
         */
        public static FrameLayout.LayoutParams getMediaLayoutParams() {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            return params;
        }
    }

    private GDTAppDownloadListener mAppDownloadListener;
    private final Object mLock = new Object();
    private List<Feed<NativeMediaADData>> mFeedList = new ArrayList<>();

    public GDTCustomFeedList(Context context, ILineItem lineItem, FeedAdListener listener) {
        super(context, lineItem, listener);
        // The callbacks below run whenever the SDK delivers them and read and write this object's
        // fields and map.
        mNativeMediaAD = new NativeMediaAD(context, GDTHelper.getAppId(lineItem.getServerExtras()),
                GDTHelper.getPosId(lineItem.getServerExtras()),
                new NativeMediaAD.NativeMediaADListener() {
                    @Override
                    public void onADLoaded(List<NativeMediaADData> list) {
                        // A null or empty result counts as a load failure, not as a load of zero
                        // ads.
                        if (list == null || list.isEmpty()) {
                            getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR()
                                    .appendError("onADLoaded But list is empty or null"));
                        } else {
                            // The swap happens under mLock so getFeedList never iterates a list
                            // that is only half replaced; the old list is cleared first, which
                            // empties it for any code still holding that reference.
                            synchronized (mLock) {
                                if (mADDataList != null) {
                                    mADDataList.clear();
                                }
                                mADDataList = list;
                                for (NativeMediaADData mediaADData : mADDataList) {
                                    // Each ad gets fresh state; if the same ad object arrives
                                    // again, HashMap.put replaces its earlier entry.
                                    mAdDataInfoMap.put(mediaADData, new ADDataInfo());
                                    // pattern type 2 is a video ad
                                    if (mediaADData.getAdPatternType() == 2) {
                                        // Video ads start downloading at once; onADVideoLoaded
                                        // later marks them ready and binds their MediaView.
                                        mediaADData.preLoadVideo();
                                    }
                                }
                            }
                            // Fired outside the lock, after the list and the map are filled, so
                            // the listener can call getFeedList straight away.
                            getFeedAdListener().onAdLoaded();
                        }
                    }

                    @Override
                    public void onNoAD(com.qq.e.comm.util.AdError adError) {
                        getFeedAdListener().onAdFailedToLoad(GDTHelper.getAdError(adError));
                    }

                    @Override
                    public void onADStatusChanged(NativeMediaADData mediaADData) {
                        // Refreshes the call-to-action text on the TextView captured in getView,
                        // if getView has run, and passes the ad to the download listener chosen in
                        // loadAd.
                        if (mediaADData != null && mADDataList.contains(mediaADData)) {
                            TextView textView = mAdDataInfoMap.get(mediaADData).mCallToActionTextView;
                            if (textView != null) {
                                textView.setText(GDTHelper.getCallToAction(mediaADData));
                            }
                            GDTHelper.reportAppDownload(mediaADData, mAppDownloadListener);
                        }
                    }

                    @Override
                    public void onADExposure(NativeMediaADData mediaADData) {
                        LogUtil.d(TAG, "onADExposure");
                    }

                    @Override
                    public void onADClicked(NativeMediaADData mediaADData) {
                        // Feed.findFeed maps the raw ad back to the wrapper made in getFeedList,
                        // which is why getFeedList appends to mFeedList.
                        getFeedAdListener().onAdClicked(Feed.findFeed(mediaADData, mFeedList));
                    }

                    @Override
                    public void onADVideoLoaded(final NativeMediaADData mediaADData) {
                        LogUtil.d(TAG, "onADVideoLoaded-Downloaded");
                        if (mediaADData != null && mADDataList.contains(mediaADData)) {
                            LogUtil.d(TAG, "bindMediaView");
                            // Set before binding, so later onImpression or onVisible calls know
                            // they may start playback.
                            mAdDataInfoMap.get(mediaADData).mHasDownloadedSuccess = true;
                            bindMediaView(context, mediaADData);
                        }
                    }

                    @Override
                    public void onADError(NativeMediaADData mediaADData, com.qq.e.comm.util.AdError adError) {
                        LogUtil.d(TAG, "onADError: " + adError.getErrorCode() + ", "
                                + adError.getErrorMsg());
                    }
                });
        mNativeMediaAD.setBrowserType(BrowserType.Sys);
        mNativeMediaAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
    }

    /**
     * Binds a downloaded video ad to its MediaView and plays at once if the ad is already visible;
     * other pattern types are left untouched. Because this can run before getView, the MediaView
     * may be created here, and getView then places the same instance.
     */
    private void bindMediaView(Context context, final NativeMediaADData adData) {
        if (adData != null && adData.getAdPatternType() == 2) {
            adData.bindView(mAdDataInfoMap.get(adData).getMediaView(context), true);
            if (mAdDataInfoMap.get(adData).mVisible) {
                LogUtil.d(TAG, "play");
                adData.play();
            }
            adData.setMediaListener(new MediaListener() {
                @Override
                public void onVideoReady(long l) {
                    LogUtil.d(TAG, "onVideoReady, videoDuration = " + l);
                }

                @Override
                public void onVideoStart() {
                    // Hides the preview image that getView stacks over the video; if getView has
                    // not run yet there is no image and nothing happens.
                    mAdDataInfoMap.get(adData).hideVideoImage();
                    LogUtil.i(TAG, "onVideoStart");
                }

                @Override
                public void onVideoPause() {
                    LogUtil.i(TAG, "onVideoPause");
                }

                @Override
                public void onVideoComplete() {
                    LogUtil.i(TAG, "onVideoComplete");
                }

                @Override
                public void onVideoError(com.qq.e.comm.util.AdError adError) {
                    LogUtil.i(TAG, String.format("onVideoError, errorCode: %d, errorMsg: %s",
                            adError.getErrorCode(), adError.getErrorMsg()));
                }

                @Override
                public void onReplayButtonClicked() {
                    LogUtil.i(TAG, "onReplayButtonClicked");
                }

                @Override
                public void onADButtonClicked() {
                    LogUtil.i(TAG, "onADButtonClicked");
                }

                @Override
                public void onFullScreenChanged(boolean b) {
                    LogUtil.i(TAG, "onFullScreenChanged, inFullScreen = " + b);
                }
            });
        }
    }

    @Override
    public void loadAd(int adCount) {
        // The config is looked up on every load. If one exists, its listener is used even when
        // that listener is null; only when there is no config does the global listener from
        // GDTHelper apply.
        GDTCustomFeedListConfig config = getNetworkConfigOrGlobal(GDTCustomFeedListConfig.class);
        LogUtil.d(TAG, config != null ? "Has GDTCustomFeedListConfig"
                : "Don't Has GDTCustomFeedListConfig");
        mAppDownloadListener = config != null ? config.getAppDownloadListener()
                : GDTHelper.getGlobalAppDownloadListener();
        if (mAppDownloadListener != null) {
            LogUtil.d(TAG, "Has AppDownloadListener");
        }
        // Results come back asynchronously through the listener built in the constructor.
        mNativeMediaAD.loadAD(adCount);
    }

    @Override
    public FeedType getFeedType(@NonNull NativeMediaADData NativeMediaADData) {
        // Pattern type 4 maps to SMALL_IMAGE, 1 to LARGE_IMAGE, 3 to GROUP_IMAGE and 2 to VIDEO.
        // Any other value gives UNKNOWN, which getView fills with text and icon but no media.
        switch (NativeMediaADData.getAdPatternType()) {
            case 4: // 单图片
                return FeedType.SMALL_IMAGE;
            case 1: // 双图片
                return FeedType.LARGE_IMAGE;
            case 3: // 多图片
                return FeedType.GROUP_IMAGE;
            case 2:  // 视频
                return FeedType.VIDEO;
            default:
                return FeedType.UNKNOWN;
        }
    }

    @Override
    public List<Feed<NativeMediaADData>> getFeedList(CustomFeedList<NativeMediaADData> customFeedList) {
        // Wraps the current batch in new Feed objects on every call and appends them to mFeedList,
        // where the click and impression callbacks look them up.
        List<Feed<NativeMediaADData>> feedList = new ArrayList<>();
        synchronized (mLock) {
            for (NativeMediaADData mediaADData : mADDataList) {
                feedList.add(new Feed<>(customFeedList, mediaADData));
            }
            mFeedList.addAll(feedList);
        }
        return feedList;
    }

    @Override
    public View getView(@NonNull final NativeMediaADData adData, FeedType type,
                        final NativeAdLayout layout) {
        layout.setTitle(adData.getTitle());
        layout.setBody(adData.getDesc());
        layout.setPrice(adData.getAPPPrice());
        layout.setRating(adData.getAPPScore());
        layout.setCallToAction(GDTHelper.getCallToAction(adData));
        layout.setIcon(adData.getIconUrl());
        // Kept so that onADStatusChanged can update the call-to-action text after the view has
        // been built.
        mAdDataInfoMap.get(adData).mCallToActionTextView = layout.getCallToAction();

        // New views are created with the host layout's context, not the one passed to the
        // constructor.
        final Context context = layout.getRootLayout().getContext();
        switch (type) {
            case SMALL_IMAGE:
                LogUtil.d(TAG, "AdPatternType: NATIVE_1IMAGE_2TEXT");
                layout.setMedia(adData.getImgUrl());
                break;
            case LARGE_IMAGE:
                LogUtil.d(TAG, "AdPatternType: NATIVE_2IMAGE_2TEXT");
                layout.setMedia(adData.getImgUrl());
                break;
            case GROUP_IMAGE:
                LogUtil.d(TAG, "AdPatternType: NATIVE_3IMAGE");
                layout.setMediaGroupImageList(adData.getImgList());
                break;
            case VIDEO:
                LogUtil.d(TAG, "AdPatternType: NATIVE_VIDEO");
                FrameLayout frameLayout = new FrameLayout(context);
                // The MediaView is kept per ad, so it leaves a view made before for the same ad.
                ViewUtil.removeFromParent(mAdDataInfoMap.get(adData).getMediaView(context));
                // The MediaView is added first and the preview image second, so the image covers
                // the video until onVideoStart hides it.
                frameLayout.addView(mAdDataInfoMap.get(adData).getMediaView(context),
                        ADDataInfo.getMediaLayoutParams());
                ImageView imageView = generateImageView(context, adData.getImgUrl());
                frameLayout.addView(imageView, ADDataInfo.getMediaLayoutParams());
                // Stored for onVideoStart to hide; a later getView for the same ad replaces this
                // reference with its new image.
                mAdDataInfoMap.get(adData).mVideoImageView = imageView;
                layout.setMediaView(frameLayout);
                break;
            default:
                break;
        }

        // The checker reports impression, visibility and hiding of the root layout. Playback
        // follows these events: play on impression or on becoming visible if the video has
        // downloaded, and stop when hidden.
        InteractionChecker checker = new InteractionChecker(context);
        checker.checkImpression(layout.getRootLayout(), new ImpressionListener() {
            @Override
            public void onImpression() {
                // The ad object is told of the exposure with the root view before onAdShown
                // reaches the feed listener.
                adData.onExposured(layout.getRootLayout());
                if (mAdDataInfoMap.get(adData).mHasDownloadedSuccess) {
                    LogUtil.d(TAG, "play");
                    adData.play();
                }
                getFeedAdListener().onAdShown(Feed.findFeed(adData, mFeedList));
                GDTHelper.reportAppDownload(adData, mAppDownloadListener);
            }

            @Override
            public void onVisible() {
                mAdDataInfoMap.get(adData).mVisible = true;
                // The isPlaying check avoids a second play when bindMediaView or onImpression has
                // already started the video.
                if (mAdDataInfoMap.get(adData).mHasDownloadedSuccess && !adData.isPlaying()) {
                    LogUtil.d(TAG, "play");
                    adData.play();
                }
            }

            @Override
            public void onHiden() {
                // Cleared before stopping, so a bindMediaView that arrives while the ad is hidden
                // does not start playback.
                mAdDataInfoMap.get(adData).mVisible = false;
                LogUtil.d(TAG, "onVisibilityChange: false");
                if (mAdDataInfoMap.get(adData).mHasDownloadedSuccess) {
                    LogUtil.d(TAG, "not visible");
                    LogUtil.d(TAG, "stop");
                    adData.stop();
                }
            }
        });

        List<View> interactiveList = layout.getAllViewList();
        // For video ads the media container is taken out of the click list, so taps on it do not
        // call onClicked.
        if (type == FeedType.VIDEO) {
            interactiveList.remove(layout.getMediaViewLayout());
        }
        checker.checkClick(interactiveList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on a registered view is passed to the ad with the call-to-action view;
                // the feed listener then hears of it through onADClicked.
                adData.onClicked(layout.getCallToAction());
            }
        });

        return layout.getRootLayout();
    }

    /**
     * FIT_CENTER keeps the whole preview inside the full-size frame; the image itself is loaded by
     * NativeAdLayout.loadImage.
     */
    private ImageView generateImageView(Context context, String imageUrl) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        NativeAdLayout.loadImage(imageUrl, imageView);
        return imageView;
    }


    @Override
    public void destroy() {
        // Nothing is done if no load has succeeded yet.
        if (mADDataList != null) {
            for (NativeMediaADData mediaADData : mADDataList) {
                mediaADData.destroy();
            }
        }
    }
}
