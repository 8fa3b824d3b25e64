/*
 * Adapts a Toutiao (Pangle) native ad to the host SDK's BaseNative contract, so it can be shown
 * through a NativeAdLayout. The constructor initializes the Toutiao SDK from the line item's
 * server extras and prepares one AdSlot and load listener. loadAd reuses them, and the listener
 * keeps the first returned ad in mAd. getAdView then fills the layout from mAd, chooses the media
 * by getFeedType, and registers the views for clicks and impressions. For ads of interaction type
 * 4, the call-to-action view captured in getAdView is retitled later as download state changes.
 */
package com.we.sdk.mediation.nativead;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.we.sdk.core.api.ad.feedlist.FeedType;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.api.utils.ScreenUtil;
import com.we.sdk.core.custom.base.BaseNative;
import com.we.sdk.mediation.helper.ToutiaoHelper;

import java.util.List;

public class ToutiaoInterstitialNative extends BaseNative {
    /**
     * Set only by a successful load. getFeedType, getAdView and the image helpers all read it.
     */
    private TTNativeAd mAd;
    private TTAdNative mTTAdNative;
    private AdSlot mAdSlot;
    private TTAdNative.NativeAdListener mAdListener;

    private TTAppDownloadListener mDownloadListener;

    /**
     * Captured in getAdView so later download callbacks can change its text. It stays null until
     * then.
     */
    private TextView mCallToActionTextView;

    public ToutiaoInterstitialNative(Context context, final ILineItem lineItem, AdListener adListener) {
        super(context, lineItem, adListener);

        // Runs before createAdNative, so the SDK manager is set up from this line item's extras
        // first.
        ToutiaoHelper.init(context, lineItem.getServerExtras());
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);

        // Built once and reused by every loadAd call. The code id comes from the server extras,
        // and the accepted image size is 1080x1920.
        mAdSlot = new AdSlot.Builder()
                .setCodeId(ToutiaoHelper.getCodeId(lineItem.getServerExtras()))
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setNativeAdType(2)
                .build();

        mAdListener = new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                getAdListener().onAdFailedToLoad(ToutiaoHelper.getAdError(code, message));
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                // A null or empty list is reported as a load failure, so onAdLoaded fires only
                // when mAd holds an ad.
                if (list == null || list.isEmpty()) {
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("List Is Empty"));
                    return;
                }

                // Only the first ad is used. Any others in the list are dropped.
                TTNativeAd nativeAd = list.get(0);
                if (nativeAd == null) {
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("Ad Is Null"));
                    return;
                }

                mAd = nativeAd;
                getAdListener().onAdLoaded();
            }
        };
    }

    @Override
    public void loadAd() {
        mTTAdNative.loadNativeAd(mAdSlot, mAdListener);
    }

    @Override
    public FeedType getFeedType() {
        // Returns null before a successful load.
        if (mAd == null) {
            return null;
        }
        // Image modes as reported by the Toutiao SDK
        switch (mAd.getImageMode()) {
            case 3:
                return FeedType.LARGE_IMAGE;
            case 2:
                return FeedType.SMALL_IMAGE;
            case 5:
                return FeedType.VIDEO;
            case 4:
                return FeedType.GROUP_IMAGE;
            case 16:
                return FeedType.SMALL_IMAGE_VERTICAL;
        }
        // Any unlisted mode falls back to large image. For example, mode 3 gives LARGE_IMAGE, mode
        // 16 gives SMALL_IMAGE_VERTICAL, and mode 7 gives LARGE_IMAGE.
        return FeedType.LARGE_IMAGE;
    }

    /**
     * Interaction type 4 selects the download path: the app-style default call-to-action text and
     * the download listener in getAdView.
     */
    private boolean isDownloadType(TTNativeAd ad) {
        return ad.getInteractionType() == 4;
    }

    @Override
    public View getAdView(NativeAdLayout rootLayout) {
        rootLayout.setTitle(mAd.getTitle());
        rootLayout.setBody(mAd.getDescription());

        String cta = mAd.getButtonText();
        // An empty or null button text is replaced by one of two fixed labels, chosen by whether
        // the ad is the download type.
        if (TextUtils.isEmpty(cta)) {
            if (isDownloadType(mAd)) {
                cta = "打开应用";
            } else {
                cta = "查看详情";
            }
        }
        rootLayout.setCallToAction(cta);
        mCallToActionTextView = rootLayout.getCallToAction();

        rootLayout.setAdvertiser(mAd.getSource());
        rootLayout.setRating(mAd.getAppScore());

        ViewGroup adChoices = rootLayout.getAdChoicesLayout();
        if (adChoices != null) {
            ViewGroup.LayoutParams lp = adChoices.getLayoutParams();
            // Resizes only when neither dimension is a positive size. MATCH_PARENT (-1),
            // WRAP_CONTENT (-2) or 0 on both sides all qualify, and they become a 26dp square.
            if (lp.width <= 0 && lp.height <= 0) {
                Context context = rootLayout.getRootLayout().getContext();
                lp.width = ScreenUtil.dip2px(context, 26);
                lp.height = ScreenUtil.dip2px(context, 26);
                adChoices.setLayoutParams(lp);
            }
        }
        rootLayout.setAdChoices(mAd.getAdLogo());

        setIcon(rootLayout);

        // Never null here, since mAd is non-null by now.
        FeedType type = getFeedType();

        switch (type) {
            case LARGE_IMAGE:
                setImage(rootLayout);
                break;
            case SMALL_IMAGE:
                setImage(rootLayout);
                break;
            case SMALL_IMAGE_VERTICAL:
                setImage(rootLayout);
                break;
            case GROUP_IMAGE:
                setGroupImage(rootLayout);
                break;
            // Video ads use the Toutiao SDK's own view instead of an image URL.
            case VIDEO:
                View video = mAd.getAdView();
                rootLayout.setMediaView(video);
                break;
            default:
                break;
        }

        LogUtil.d(TAG, "InteractionType: " + mAd.getInteractionType());

        if (isDownloadType(mAd)) {
            // Each download state overwrites the call-to-action text with a fixed label. The
            // listener is kept in a field while the ad uses it.
            mDownloadListener = new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    LogUtil.d(TAG, "DownloadListener: onIdle");
                    updateCallToAction("开始下载");
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.d(TAG, "DownloadListener: onDownloadActive");
                    updateCallToAction("下载中");
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.d(TAG, "DownloadListener: onDownloadPaused");
                    updateCallToAction("下载暂停");
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.d(TAG, "DownloadListener: onDownloadFailed");
                    updateCallToAction("重新下载");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    LogUtil.d(TAG, "DownloadListener: onDownloadFinished");
                    updateCallToAction("点击安装");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    LogUtil.d(TAG, "DownloadListener: onInstalled");
                    updateCallToAction("点击打开");
                }
            };
            mAd.setDownloadListener(mDownloadListener);
        }

        // The same list is passed as both the click views and the creative-click views. Both click
        // callbacks below forward to onAdClicked, so the host sees one click event either way.
        List<View> clickViewList = rootLayout.getAllViewList();

        mAd.registerViewForInteraction(rootLayout.getRootLayout(),
                clickViewList, clickViewList, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        if (ad != null) {
                            getAdListener().onAdClicked();
                        }
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        if (ad != null) {
                            getAdListener().onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        if (ad != null) {
                            getAdListener().onAdShown();
                        }
                    }
                });

        return rootLayout.getRootLayout();
    }

    private void setImage(NativeAdLayout rootLayout) {
        // Uses only the first image, and only if it is non-null and valid. Otherwise the media
        // stays unset.
        if (mAd.getImageList() != null && !mAd.getImageList().isEmpty()) {
            TTImage image = mAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                rootLayout.setMedia(image.getImageUrl());
            }
        }
    }

    private void setIcon(NativeAdLayout rootLayout) {
        TTImage ttImage = mAd.getIcon();
        if (ttImage != null && ttImage.isValid()) {
            rootLayout.setIcon(ttImage.getImageUrl());
        }
    }

    private void setGroupImage(NativeAdLayout rootLayout) {
        // weightSum 3 with weight 1 per child lays out three equal-width columns. Entries are read
        // without a null check.
        Context context = rootLayout.getRootLayout().getContext();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setWeightSum(3.0f);

        for (int i = 0; i < mAd.getImageList().size(); i ++) {
            linearLayout.addView(generateImageView(context, mAd.getImageList().get(i).getImageUrl()),
                    generateLayoutParams(context, i));
        }

        rootLayout.setMediaView(linearLayout);
    }

    private ImageView generateImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        NativeAdLayout.loadImage(url, imageView);
        return imageView;
    }

    /**
     * Adds 4dp gaps between columns. Index 0 gets a right margin, index 1 both margins, and index
     * 2 a left margin, so adjacent images sit 8dp apart. Any higher index gets no margin.
     * Start/end margins are set too on API 17+ for right-to-left layouts.
     */
    private LinearLayout.LayoutParams generateLayoutParams(Context context, int index) {
        LinearLayout.LayoutParams imageParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageParams.weight = 1;
        if (index == 0) {
            imageParams.rightMargin = ScreenUtil.dip2px(context, 4);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                imageParams.setMarginEnd(ScreenUtil.dip2px(context, 4));
            }
        } else if (index == 1) {
            imageParams.leftMargin = ScreenUtil.dip2px(context, 4);
            imageParams.rightMargin = ScreenUtil.dip2px(context, 4);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                imageParams.setMarginStart(ScreenUtil.dip2px(context, 4));
                imageParams.setMarginEnd(ScreenUtil.dip2px(context, 4));
            }
        } else if (index == 2) {
            imageParams.leftMargin = ScreenUtil.dip2px(context, 4);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                imageParams.setMarginStart(ScreenUtil.dip2px(context, 4));
            }
        }
        return imageParams;
    }

    private void updateCallToAction(String cta) {
        // The view is null until getAdView has run, so an early download callback changes nothing.
        if (mCallToActionTextView != null) {
            mCallToActionTextView.setText(cta);
        }
    }

    @Override
    public void destroy() {

    }
}
