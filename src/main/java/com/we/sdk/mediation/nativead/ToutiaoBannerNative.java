/*
 * Loads one Toutiao native ad and binds it into a NativeAdLayout supplied by the caller. The
 * constructor initializes the SDK from the server extras and builds the AdSlot and the load
 * listener. loadAd sends the request, and the listener stores the first ad in mAd and reports
 * success or failure. getAdView must run only after a successful load. It fills the text,
 * ad-choices logo, icon and media according to getFeedType, attaches a download listener for
 * download-type ads, and registers the layout's views for clicks and impressions. It keeps the
 * call-to-action TextView so download progress can rewrite its label later.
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

public class ToutiaoBannerNative extends BaseNative {

    /**
     * Built once in the constructor and reused for every load.
     */
    private AdSlot mAdSlot;
    private TTAdNative mTTAdNative;
    private TTAppDownloadListener mDownloadListener;

    private TTAdNative.NativeAdListener mAdListener;
    /**
     * Set only when a load returns a non-null first ad; getFeedType and getAdView both read it.
     */
    private TTNativeAd mAd;

    /**
     * Captured in getAdView; download callbacks write status text into it and do nothing while it
     * is null.
     */
    private TextView mCallToActionTextView;

    public ToutiaoBannerNative(Context context, ILineItem lineItem, AdListener adListener) {
        super(context, lineItem, adListener);

        // ToutiaoHelper is initialized with the server extras before the ad manager is asked for a
        // loader.
        ToutiaoHelper.init(context, lineItem.getServerExtras());
        this.mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        // Requests one ad per load with deep links allowed; the code id comes from the server
        // extras.
        this.mAdSlot = new AdSlot.Builder()
                            .setCodeId(ToutiaoHelper.getCodeId(lineItem.getServerExtras()))
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(600, 257)
                            .setNativeAdType(1)
                            .setAdCount(1)
                            .build();

        this.mAdListener = new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int i, String s) {
                // ToutiaoHelper turns the SDK's numeric code and message into a mediation AdError.
                getAdListener().onAdFailedToLoad(ToutiaoHelper.getAdError(i, s));
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                if (list == null || list.isEmpty()) {
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("List Is Empty"));
                    return;
                }

                // Only the first ad is kept. A null entry counts as a failure and leaves mAd at
                // its previous value.
                TTNativeAd ad = list.get(0);
                if (ad == null) {
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("Ad Is Null"));
                } else {
                    mAd = ad;
                    getAdListener().onAdLoaded();
                }
            }
        };
    }

    @Override
    public void loadAd() {
        mTTAdNative.loadNativeAd(mAdSlot, mAdListener);
    }

    @Override
    public FeedType getFeedType() {
        // Before any successful load there is no ad to classify, so null is returned.
        if (null == mAd) {
            return null;
        }

        int imageMode = mAd.getImageMode();
        // Any image mode outside the five listed, for example 7, is treated as a large image.
        switch (imageMode) {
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

            default:
                return FeedType.LARGE_IMAGE;
        }
    }

    /**
     * Reads mAd without a null check, so a load must have completed first; returns the root layout
     * with everything bound.
     */
    public View getAdView(NativeAdLayout adLayout) {
        adLayout.setTitle(mAd.getTitle());
        adLayout.setBody(mAd.getDescription());

        String callToAction = mAd.getButtonText();

        // A missing or empty button text is replaced by a fixed label, chosen by whether the ad is
        // a download-type ad.
        if (TextUtils.isEmpty(callToAction)) {
            if (isDownloadType(mAd)) {
                callToAction = "打开应用";
            } else {
                callToAction = "查看详情";
            }
        }
        adLayout.setCallToAction(callToAction);

        // Read after setCallToAction, so the stored view is the one just labelled; download states
        // overwrite this label later.
        mCallToActionTextView = adLayout.getCallToAction();

        adLayout.setAdvertiser(mAd.getSource());
        adLayout.setRating(mAd.getAppScore());

        // 设置AdChoice图标尺寸为26*26
        ViewGroup adChoicesLayout = adLayout.getAdChoicesLayout();
        if (adChoicesLayout != null) {
            ViewGroup.LayoutParams layoutParams = adChoicesLayout.getLayoutParams();
            // A size is filled in only when neither dimension is positive, for example
            // WRAP_CONTENT (-2) on both. An explicit width such as 20dp is left as it is.
            if (layoutParams.width <= 0 && layoutParams.height <= 0) {
                Context context = adLayout.getRootLayout().getContext();
                // dip2px converts 26 dp to pixels for this screen's density.
                layoutParams.width = ScreenUtil.dip2px(context, 26);
                layoutParams.height = ScreenUtil.dip2px(context, 26);
                adChoicesLayout.setLayoutParams(layoutParams);
            }
        }
        adLayout.setAdChoices(mAd.getAdLogo());

        setIcon(adLayout);

        // The type is computed again from mAd, so the media binding matches what getFeedType
        // reports to callers.
        FeedType feedType = getFeedType();
        switch (feedType) {
            case SMALL_IMAGE:
            case LARGE_IMAGE:
            case SMALL_IMAGE_VERTICAL:
                setImage(adLayout);
                break;

            case GROUP_IMAGE:
                setGroupImage(adLayout);
                break;

            case VIDEO:
                // Video ads pass the SDK's own view to the layout as the media view, instead of an
                // image URL.
                adLayout.setMediaView(mAd.getAdView());
                break;

            // Any other type leaves the media empty.
            default:

                break;
        }

        int interactionType = mAd.getInteractionType();
        LogUtil.d(TAG, "InteractionType: " + interactionType);

        // Download-type ads get a listener that rewrites the call-to-action text for each download
        // state: idle, active, paused, failed, finished and installed.
        if (isDownloadType(mAd)) {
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

        // The same views serve as both click and creative views
        List<View> clickViewList = adLayout.getAllViewList();
        // Both click callbacks report a click and onAdShow reports an impression; each is skipped
        // when the SDK passes a null ad.
        mAd.registerViewForInteraction(adLayout.getRootLayout(), clickViewList, clickViewList, new TTNativeAd.AdInteractionListener() {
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

        return adLayout.getRootLayout();
    }

    /**
     * Interaction type 4 is the only value treated as a download here; it decides both the
     * fallback label and whether the download listener is attached.
     */
    private boolean isDownloadType(TTNativeAd ad) {
        return ad.getInteractionType() == 4;
    }

    private void setImage(NativeAdLayout nativeAdLayout) {
        // A missing or empty image list, or an invalid first image, leaves the media unset.
        if (mAd.getImageList() == null || mAd.getImageList().isEmpty()) {
            return;
        }

        TTImage image = mAd.getImageList().get(0);
        if (image == null || !image.isValid()) {
            return;
        }
        nativeAdLayout.setMedia(image.getImageUrl());
    }

    private void setIcon(NativeAdLayout nativeAdLayout) {
        TTImage ttImage = mAd.getIcon();
        // The icon is skipped when it is absent or reported invalid.
        if (ttImage == null || !ttImage.isValid()) {
            return;
        }
        nativeAdLayout.setIcon(ttImage.getImageUrl());
    }

    private void setGroupImage(NativeAdLayout nativeAdLayout) {
        Context context = nativeAdLayout.getRootLayout().getContext();

        // 3 in 1
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        container.setWeightSum(3);

        // Every image is added, but only indexes 0 to 2 get margins, so a fourth image would have
        // none.
        for (int i = 0; i < mAd.getImageList().size(); ++i) {
            ImageView imageView = generateImageView(context, mAd.getImageList().get(i).getImageUrl());
            container.addView(imageView, generateLayoutParams(context, i));
        }

        nativeAdLayout.setMediaView(container);
    }

    private ImageView generateImageView(Context context, String imageUrl) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        NativeAdLayout.loadImage(imageUrl, imageView);
        return imageView;
    }

    /**
     * Builds a weighted cell with 4 dp gaps. The first image gets a right/end margin, the middle
     * one margins on both sides, and the last a left/start margin, so neighbouring images sit 8 dp
     * apart.
     */
    private LinearLayout.LayoutParams generateLayoutParams(Context context, int index) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.f;

        if (index == 0) {
            layoutParams.rightMargin = ScreenUtil.dip2px(context, 4);
            // The start/end margin setters exist only from API 17, so older devices rely on the
            // left/right margins alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.setMarginEnd(ScreenUtil.dip2px(context, 4));
            }
        } else if (index == 1) {
            layoutParams.leftMargin = ScreenUtil.dip2px(context, 4);
            layoutParams.rightMargin = ScreenUtil.dip2px(context, 4);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.setMarginStart(ScreenUtil.dip2px(context, 4));
                layoutParams.setMarginEnd(ScreenUtil.dip2px(context, 4));
            }
        } else if (index == 2) {
            layoutParams.leftMargin = ScreenUtil.dip2px(context, 4);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.setMarginStart(ScreenUtil.dip2px(context, 4));
            }
        }
        return layoutParams;
    }

    /**
     * Called from the download callbacks; until getAdView has run the text view is null and the
     * update is skipped.
     */
    private void updateCallToAction(String callToAction) {
        if (mCallToActionTextView != null) {
            mCallToActionTextView.setText(callToAction);
        }
    }

    @Override
    public void destroy() {

    }
}
