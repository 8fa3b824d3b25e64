/*
 * Adapts a unified native ad from the GDT SDK to the mediation BaseNative contract. The
 * constructor builds the ad loader from the line item's server extras, and its listener keeps the
 * first returned ad and reports success or failure to the AdListener. loadAd picks the download
 * listener and starts the request. getAdView then fills a NativeAdLayout from the stored ad; for
 * video it stacks a MediaView under a cover image, wraps the root in a NativeAdContainer and hands
 * the click views and event listeners to the SDK. getAdView needs a prior successful load, because
 * it reads mADData without a null check.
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
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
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
import com.we.sdk.mediation.networkconfig.GDTCustom2_0NativeConfig;

import java.util.List;

public class GDTCustom2_0Native extends BaseNative {
    private NativeUnifiedAD mUnifiedAD;
    /**
     * Set only in onADLoaded; it stays null until a load succeeds and is not cleared when a later
     * load fails.
     */
    private NativeUnifiedADData mADData;
    /**
     * Created lazily by getMediaView and reused by every getAdView call, so it may still be
     * attached to an earlier layout.
     */
    private MediaView mMediaView;
    /**
     * Kept so onADStatusChanged can rewrite the button text on the view that is currently shown.
     */
    private TextView mCallToActionTextView;
    /**
     * Cover image drawn over the video until onVideoStart hides it.
     */
    private ImageView mVideoImageView;
    /**
     * Chosen again on each loadAd and may be null; it is passed to reportAppDownload as is.
     */
    private GDTAppDownloadListener mAppDownloadListener;

    public GDTCustom2_0Native(final Context context, ILineItem lineItem, AdListener listener) {
        super(context, lineItem, listener);

        // The app id and the position id are both read from the same server extras map through
        // GDTHelper.
        this.mUnifiedAD = new NativeUnifiedAD(context, GDTHelper.getAppId(lineItem.getServerExtras()),
                                              GDTHelper.getPosId(lineItem.getServerExtras()),
                                              new NativeADUnifiedListener() {
                                                  @Override
                                                  public void onADLoaded(List<NativeUnifiedADData> list) {
                                                      // A null or empty result is reported as an internal
                                                      // error, and any earlier mADData is left in place.
                                                      if (list == null || list.isEmpty()) {
                                                          getAdListener()
                                                                  .onAdFailedToLoad(AdError.INTERNAL_ERROR()
                                                                                            .appendError(
                                                                                                    "onADLoaded but list" +
                                                                                                            " is null or empty"));
                                                          return;
                                                      }
                                                      // Only the first ad is used; a null first element is
                                                      // reported as a failure instead of being stored.
                                                      NativeUnifiedADData adData = list.get(0);
                                                      if (adData != null) {
                                                          mADData = adData;
                                                          getAdListener().onAdLoaded();
                                                      } else {
                                                          getAdListener()
                                                                  .onAdFailedToLoad(AdError.INTERNAL_ERROR()
                                                                                            .appendError(
                                                                                                    "onADLoaded but " +
                                                                                                            "NativeUnifiedADData is null"));
                                                      }
                                                  }

                                                  @Override
                                                  public void onNoAD(com.qq.e.comm.util.AdError adError) {
                                                      // The SDK's own error type is converted into the
                                                      // mediation AdError before it is reported.
                                                      getAdListener()
                                                              .onAdFailedToLoad(GDTHelper.getAdError(adError));
                                                  }
                                              }
        );

        // These loader settings are fixed once per instance, before any loadAd call.
        this.mUnifiedAD.setBrowserType(BrowserType.Default);
        this.mUnifiedAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
        this.mUnifiedAD.setVideoPlayPolicy(1);
        this.mUnifiedAD.setVideoADContainerRender(1);
    }

    @Override
    public void loadAd() {
        // A network-specific config takes precedence over the global one.
        final GDTCustom2_0NativeConfig config = getNetworkConfigOrGlobal(GDTCustom2_0NativeConfig.class);
        LogUtil.d(TAG, config != null ? "Has GDTCustom2_0NativeConfig" : "Don't Has GDTCustom2_0NativeConfig");
        // If a config exists, its listener is used even when it is null; the global listener from
        // GDTHelper is the fallback only when there is no config at all.
        this.mAppDownloadListener = config != null ? config.getAppDownloadListener() : GDTHelper
                .getGlobalAppDownloadListener();
        if (this.mAppDownloadListener != null) {
            LogUtil.d(TAG, "Has AppDownloadListener");
        }
        // The result arrives asynchronously in the listener built in the constructor, and only its
        // first element is kept.
        mUnifiedAD.loadData(1);
    }

    @Override
    public FeedType getFeedType() {
        // Before a successful load there is no pattern type, so callers get UNKNOWN.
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
     * Precondition: mADData is non-null, which means onAdLoaded has fired; otherwise the first
     * line throws a NullPointerException.
     */
    public View getAdView(final NativeAdLayout layout) {
        layout.setTitle(mADData.getTitle());
        layout.setBody(mADData.getDesc());
        layout.setPrice(mADData.getAppPrice());
        layout.setRating(mADData.getAppScore());
        layout.setCallToAction(GDTHelper.getCallToAction(mADData));
        layout.setIcon(mADData.getIconUrl());
        // Captured after setCallToAction so later status changes update the same text view.
        this.mCallToActionTextView = layout.getCallToAction();
        Context context = layout.getRootLayout().getContext();
        FeedType type = getFeedType();

        // The media slot is filled only when the layout has one; an UNKNOWN type leaves it empty.
        if (layout.hasMediaViewLayout()) {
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
                    // The shared MediaView is detached first, because Android throws
                    // IllegalStateException when a view that already has a parent is added again.
                    ViewUtil.removeFromParent(getMediaView(context));
                    mediaLayout.addView(getMediaView(context), getMediaLayoutParams());
                    // The cover image is added after the media view, so FrameLayout draws it on
                    // top until playback starts.
                    ImageView imageView = generateImageView(context, mADData.getImgUrl());
                    mediaLayout.addView(imageView, getMediaLayoutParams());
                    this.mVideoImageView = imageView;
                    layout.setMediaView(mediaLayout);
                    break;
                default:
                    break;
            }
        }
        // The root layout is wrapped in a NativeAdContainer, and that container, not the root, is
        // returned and must be attached by the caller.
        NativeAdContainer container = new NativeAdContainer(context);
        container.addView(layout.getRootLayout());
        List<View> clickViewList = layout.getAllViewList();
        if (type == FeedType.VIDEO) {
            // For video, the media slot is dropped from the click list, so touches on the video
            // area are not bound as ad clicks.
            clickViewList.remove(layout.getMediaViewLayout());
        }
        mADData.bindAdToView(context, container, null, clickViewList);
        mADData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                // Download state is reported on exposure and again on every status change.
                getAdListener().onAdShown();
                GDTHelper.reportAppDownload(mADData, mAppDownloadListener);
            }

            @Override
            public void onADClicked() {
                getAdListener().onAdClicked();
            }

            @Override
            public void onADError(com.qq.e.comm.util.AdError adError) {
                // Errors raised after binding are also sent through onAdFailedToLoad.
                getAdListener().onAdFailedToLoad(GDTHelper.getAdError(adError));
            }

            @Override
            public void onADStatusChanged() {
                if (mCallToActionTextView != null) {
                    mCallToActionTextView.setText(GDTHelper.getCallToAction(mADData));
                }
                GDTHelper.reportAppDownload(mADData, mAppDownloadListener);
            }
        });

        // The media view is bound only under the same two conditions that created mMediaView
        // above; otherwise it could be null here.
        if (type == FeedType.VIDEO && layout.hasMediaViewLayout()) {
            mADData.bindMediaView(mMediaView, GDTHelper.getVideoOption(), new NativeADMediaListener() {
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
                public void onVideoLoaded(int videoDuration) {
                    LogUtil.d(TAG, "onVideoLoaded, videoDuration: " + videoDuration);
                }

                @Override
                public void onVideoStart() {
                    LogUtil.d(TAG, "onVideoStart");
                    // The cover image is removed once playback actually starts.
                    hideVideoImage();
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
                        LogUtil.d(TAG, "onVideoError, error: " + adError.getErrorCode() + "_" + adError
                                .getErrorMsg());
                    } else {
                        LogUtil.d(TAG, "onVideoError");
                    }
                }
            });
        }
        // resume() is called on the ad data each time the root layout is reported visible.
        InteractionChecker checker = new InteractionChecker(context);
        checker.checkImpression(layout.getRootLayout(), new SimpleImpressionListener() {
            @Override
            public void onVisible() {
                mADData.resume();
            }
        });

        return container;
    }

    /**
     * The view is created once, with full-size params, and returned on every later call.
     */
    private MediaView getMediaView(Context context) {
        if (mMediaView == null) {
            this.mMediaView = new MediaView(context);
            mMediaView.setLayoutParams(getMediaLayoutParams());
        }
        return mMediaView;
    }

    /**
     * A new params object is built on each call, because one LayoutParams instance should not be
     * shared between views.
     */
    private FrameLayout.LayoutParams getMediaLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    private void hideVideoImage() {
        if (this.mVideoImageView != null) {
            mVideoImageView.setVisibility(View.GONE);
        }
    }

    /**
     * FIT_CENTER keeps the image's aspect ratio inside the full-size frame; the URL is loaded
     * through NativeAdLayout.loadImage.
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
