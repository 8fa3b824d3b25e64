/*
 * Adapts the GDT SDK's NativeMediaAD API to BaseNative, with exposure, click and video playback
 * driven by this class. The constructor's listener keeps the first ad, starts a video preload and,
 * once that video has downloaded, binds a MediaView through bindMediaView. getAdView fills the
 * NativeAdLayout and uses InteractionChecker to forward impressions, visibility changes and clicks
 * to the ad data. The shared flags mHasDownloadedSuccess and mVisible ensure that video plays only
 * when it is both downloaded and on screen, whichever of the two happens last. loadAd resets that
 * state before each request.
 */
package com.we.sdk.mediation.nativead;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.MediaListener;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeMediaAD;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.we.sdk.core.api.ad.feedlist.FeedType;
import com.we.sdk.core.api.ad.interaction.InteractionChecker;
import com.we.sdk.core.api.ad.interaction.SimpleImpressionListener;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.api.utils.ViewUtil;
import com.we.sdk.core.custom.base.BaseNative;
import com.we.sdk.mediation.helper.GDTHelper;
import com.we.sdk.mediation.networkconfig.GDTAppDownloadListener;
import com.we.sdk.mediation.networkconfig.GDTCustomNativeConfig;

import java.util.List;

public class GDTCustomNative extends BaseNative {
    private NativeMediaAD mNativeMediaAD;
    private NativeMediaADData mADData;
    /**
     * True once the current ad's video has downloaded and been bound; it gates every play and stop
     * call.
     */
    private boolean mHasDownloadedSuccess;
    /**
     * Last visibility reported by InteractionChecker; it lets bindMediaView start playback if the
     * view was already on screen when the download finished.
     */
    private boolean mVisible;
    private MediaView mMediaView;
    private TextView mCallToActionTextView;
    private ImageView mVideoImageView;
    private GDTAppDownloadListener mAppDownloadListener;

    public GDTCustomNative(final Context context, ILineItem lineItem, AdListener listener) {
        super(context, lineItem, listener);
        mNativeMediaAD = new NativeMediaAD(context, GDTHelper.getAppId(lineItem.getServerExtras()), GDTHelper
                .getPosId(lineItem.getServerExtras()), new NativeMediaAD.NativeMediaADListener() {
            @Override
            public void onADLoaded(List<NativeMediaADData> list) {
                if (list == null || list.isEmpty()) {
                    getAdListener()
                            .onAdFailedToLoad(AdError.INTERNAL_ERROR()
                                                      .appendError(
                                                              "onADLoaded But list is empty or null"));
                    return;
                }
                NativeMediaADData adData = list.get(0);
                if (adData != null) {
                    mADData = adData;
                    // The preload starts immediately after load, and its completion arrives in
                    // onADVideoLoaded.
                    mADData.preLoadVideo();
                    getAdListener().onAdLoaded();
                } else {
                    getAdListener()
                            .onAdFailedToLoad(AdError.INTERNAL_ERROR()
                                                      .appendError(
                                                              "onADLoaded But list is empty or null"));
                }
            }

            @Override
            public void onNoAD(com.qq.e.comm.util.AdError adError) {
                getAdListener().onAdFailedToLoad(GDTHelper.getAdError(adError));
            }

            @Override
            public void onADStatusChanged(NativeMediaADData nativeMediaADData) {
                // Status changes for any ad object other than the stored one are ignored.
                if (nativeMediaADData != null && nativeMediaADData.equals(mADData)) {
                    if (mCallToActionTextView != null) {
                        mCallToActionTextView.setText(GDTHelper.getCallToAction(mADData));
                    }
                    GDTHelper.reportAppDownload(nativeMediaADData, mAppDownloadListener);
                }
            }

            @Override
            public void onADExposure(NativeMediaADData nativeMediaADData) {
                // Exposure is only logged here; onAdShown is sent from the impression check in
                // getAdView.
                LogUtil.d(TAG, "onADExposure");
            }

            @Override
            public void onADClicked(NativeMediaADData nativeMediaADData) {
                getAdListener().onAdClicked();
            }

            @Override
            public void onADVideoLoaded(NativeMediaADData nativeMediaADData) {
                LogUtil.d(TAG, "onADVideoLoaded-Downloaded");
                // A reference comparison, so a late callback for an earlier ad does nothing;
                // binding uses the constructor's context, not the layout's.
                if (mADData == nativeMediaADData) {
                    LogUtil.d(TAG, "bindMediaView");
                    bindMediaView(context);
                    // The flag is set only after binding, so no play call can happen before the
                    // view is bound.
                    mHasDownloadedSuccess = true;
                }
            }

            @Override
            public void onADError(NativeMediaADData nativeMediaADData, com.qq.e.comm.util.AdError adError) {
                // Only logged; the AdListener is not notified of this error.
                LogUtil.d(TAG, "onADError: " + adError.getErrorCode() + ", " + adError.getErrorMsg());
            }
        });
        mNativeMediaAD.setBrowserType(BrowserType.Sys);
        mNativeMediaAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
    }


    /**
     * Returns early for non-video ads; the MediaView it binds is the same cached instance that
     * getAdView places in the layout.
     */
    private void bindMediaView(Context context) {
        // only video ads (pattern type 2) get a media view
        if (mADData == null || mADData.getAdPatternType() != 2) {
            return;
        }
        mADData.bindView(getMediaView(context), true);
        // Covers the case where the view became visible before the download: onVisible skipped
        // play then, because the flag was still false.
        if (mVisible) {
            mADData.play();
        }
        this.mADData.setMediaListener(new MediaListener() {
            @Override
            public void onVideoReady(long l) {
                LogUtil.d(TAG, "onVideoReady, videoDuration = " + l);
            }

            @Override
            public void onVideoStart() {
                hideVideoImage();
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
                LogUtil.i(TAG,
                          String.format("onVideoError, errorCode: %d, errorMsg: %s", adError.getErrorCode(),
                                        adError.getErrorMsg()));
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
            public void onFullScreenChanged(boolean inFullScreen) {
                LogUtil.i(TAG, "onFullScreenChanged, inFullScreen = " + inFullScreen);
            }
        });
    }

    @Override
    public void loadAd() {
        // Per-load state is reset, and mMediaView is cleared so the next ad gets a fresh
        // MediaView; mVideoImageView is not reset.
        mHasDownloadedSuccess = false;
        this.mMediaView = null;
        this.mVisible = false;
        final GDTCustomNativeConfig config = getNetworkConfigOrGlobal(GDTCustomNativeConfig.class);
        LogUtil.d(TAG, config != null ? "Has GDTCustomNativeConfig" : "Don't Has GDTCustomNativeConfig");
        // As in the unified adapter, a present config wins even if its listener is null.
        mAppDownloadListener = config != null ? config.getAppDownloadListener() : GDTHelper
                .getGlobalAppDownloadListener();
        if (mAppDownloadListener != null) {
            LogUtil.d(TAG, "Has AppDownloadListener");
        }
        mNativeMediaAD.loadAD(1);
    }

    /**
     * Whichever of bindMediaView or getAdView runs first creates the instance, and the other
     * reuses it.
     */
    private MediaView getMediaView(Context context) {
        if (mMediaView == null) {
            mMediaView = new MediaView(context);
            mMediaView.setLayoutParams(getMediaLayoutParams());
        }
        return mMediaView;
    }

    private void hideVideoImage() {
        if (this.mVideoImageView != null) {
            mVideoImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public FeedType getFeedType() {
        if (mADData == null) {
            return FeedType.UNKNOWN;
        }
        // GDT ad pattern types: 1 two images/two texts, 2 video, 3 three images, 4 one image/two texts
        switch (mADData.getAdPatternType()) {
            case 4:
                return FeedType.SMALL_IMAGE;
            case 2:
                return FeedType.VIDEO;
            case 1:
                return FeedType.LARGE_IMAGE;
            case 3:
                return FeedType.GROUP_IMAGE;
            default:
                return FeedType.UNKNOWN;
        }
    }

    /**
     * Precondition: mADData is non-null. Unlike the unified adapter, it returns the root layout
     * itself, without a container.
     */
    public View getAdView(final NativeAdLayout layout) {
        layout.setTitle(mADData.getTitle());
        layout.setBody(mADData.getDesc());
        layout.setPrice(mADData.getAPPPrice());
        layout.setRating(mADData.getAPPScore());
        layout.setCallToAction(GDTHelper.getCallToAction(mADData));
        layout.setIcon(mADData.getIconUrl());
        this.mCallToActionTextView = layout.getCallToAction();
        Context context = layout.getRootLayout().getContext();
        FeedType type = getFeedType();
        // Unlike the unified adapter, the media is set without checking hasMediaViewLayout.
        switch (type) {
            case UNKNOWN:
                break;
            case LARGE_IMAGE:
                LogUtil.d(TAG, "AdPatternType: NATIVE_2IMAGE_2TEXT");
                layout.setMedia(mADData.getImgUrl());
                break;
            case SMALL_IMAGE:
                LogUtil.d(TAG, "AdPatternType: NATIVE_1IMAGE_2TEXT");
                layout.setMedia(mADData.getImgUrl());
                break;
            case GROUP_IMAGE:
                LogUtil.d(TAG, "AdPatternType: NATIVE_3IMAGE");
                layout.setMediaGroupImageList(mADData.getImgList());
                break;
            case VIDEO:
                LogUtil.d(TAG, "AdPatternType: NATIVE_VIDEO");
                FrameLayout mediaLayout = new FrameLayout(context);
                // The cached MediaView may still sit in an older layout, so it is detached before
                // it is added again.
                ViewUtil.removeFromParent(getMediaView(context));
                mediaLayout.addView(getMediaView(context), getMediaLayoutParams());
                // The cover sits above the video until onVideoStart hides it.
                ImageView imageView = generateImageView(context, mADData.getImgUrl());
                mediaLayout.addView(imageView, getMediaLayoutParams());
                this.mVideoImageView = imageView;
                layout.setMediaView(mediaLayout);
                break;
            default:
                break;
        }
        List<View> clickViewList = layout.getAllViewList();
        if (type == FeedType.VIDEO) {
            // The video area is left out of the views passed to checkClick.
            clickViewList.remove(layout.getMediaViewLayout());
        }
        InteractionChecker checker = new InteractionChecker(context);
        checker.checkImpression(layout.getRootLayout(), new SimpleImpressionListener() {
            @Override
            public void onImpression() {
                // Reports the exposure to the SDK, plays if the video is ready, then notifies the
                // host and reports download state.
                mADData.onExposured(layout.getRootLayout());
                if (mHasDownloadedSuccess) {
                    mADData.play();
                }
                getAdListener().onAdShown();
                GDTHelper.reportAppDownload(mADData, mAppDownloadListener);
            }

            @Override
            public void onVisible() {
                mVisible = true;
                // isPlaying prevents a restart; for example, if the download finished first,
                // playback starts here when the view appears; if the view appeared first,
                // bindMediaView starts it instead.
                if (!mADData.isPlaying() && mHasDownloadedSuccess) {
                    LogUtil.d(TAG, "play");
                    mADData.play();
                }
            }

            @Override
            public void onHiden() {
                // Playback is stopped only if it could have started; visibility is still recorded
                // either way.
                mVisible = false;
                if (mADData != null && mHasDownloadedSuccess) {
                    LogUtil.d(TAG, "not visible");
                    LogUtil.d(TAG, "stop");
                    mADData.stop();
                }
            }
        });
        checker.checkClick(clickViewList, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is forwarded with the call-to-action view, and the host is notified
                // through the SDK's onADClicked callback, not here.
                mADData.onClicked(layout.getCallToAction());
            }
        });
        return layout.getRootLayout();
    }


    /**
     * A new params object is built for each view it is applied to.
     */
    private FrameLayout.LayoutParams getMediaLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    /**
     * The image fits inside the frame with its aspect ratio kept.
     */
    private ImageView generateImageView(Context context, String imageUrl) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        NativeAdLayout.loadImage(imageUrl, imageView);
        return imageView;
    }

    @Override
    public void destroy() {
        if (mADData != null) {
            mADData.destroy();
        }
    }
}
