/*
 * Adapts a GDT express native ad to the BaseNative contract. loadAd builds one NativeExpressAD on
 * its first call and requests ads, and the SDK answers through mADListener. On success the first
 * returned view replaces and destroys any earlier one, the mediation listener is told the ad
 * loaded, and the view is then rendered; for pattern type 2 the video listener is attached before
 * rendering. Exposure, click, close and no-ad callbacks are forwarded to the mediation AdListener,
 * while the overlay, left-application and render callbacks do nothing. getAdView returns that SDK
 * view as it is, and destroy releases it.
 */
package com.we.sdk.mediation.nativead;

import android.content.Context;
import android.view.View;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.we.sdk.core.api.ad.feedlist.FeedType;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.custom.base.BaseNative;
import com.we.sdk.mediation.helper.GDTHelper;
import com.we.sdk.mediation.networkconfig.GDTExpressNativeConfig;

import java.util.List;

public class GDTExpressNative extends BaseNative {

    private Context mContext;
    private ILineItem mLineItem;

    /**
     * Created by the first loadAd and reused by every later load, so the size, ids and policies
     * set at that first call stay fixed.
     */
    private NativeExpressAD mExpressAD;
    /**
     * The only ad view held: each successful load replaces it, getAdView returns it and destroy
     * releases it.
     */
    private NativeExpressADView mADView;

    private NativeExpressAD.NativeExpressADListener mADListener;
    private NativeExpressMediaListener mMediaListener;

    public GDTExpressNative(Context context, ILineItem lineItem, AdListener adListener) {
        super(context, lineItem, adListener);
        this.mContext = context;
        this.mLineItem = lineItem;

        // These video lifecycle callbacks only write to the log and forward nothing to the
        // mediation listener.
        this.mMediaListener = new NativeExpressMediaListener() {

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

        this.mADListener = new NativeExpressAD.NativeExpressADListener() {

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // A null or empty result is reported as an internal load failure instead of being
                // dropped.
                if (list == null || list.isEmpty()) {
                    getAdListener().onAdFailedToLoad(com.we.sdk.core.api.listener.AdError.INTERNAL_ERROR().appendError("onADLoaded But list isEmpty"));
                    return;
                }

                // Only the first view is used, and any further views in the list are ignored.
                NativeExpressADView adView = list.get(0);
                if (adView == null) {
                    getAdListener().onAdFailedToLoad(com.we.sdk.core.api.listener.AdError.INTERNAL_ERROR().appendError("onADLoaded But list isEmpty"));
                    return;
                }

                // The view from an earlier load is destroyed before its only reference is
                // overwritten.
                if (mADView != null) {
                    mADView.destroy();
                }
                mADView = adView;

                // Load success is reported before render is called, and the render callbacks below
                // are empty, so the result of rendering never reaches the mediation listener.
                getAdListener().onAdLoaded();

                // 如果当前广告的视频素材类型，那么需要在render前设置视频“生命周期”的回调
                int adPatternType = mADView.getBoundData().getAdPatternType();
                if (adPatternType == 2) {
                    mADView.setMediaListener(mMediaListener);
                }
                mADView.render();
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                getAdListener().onAdShown();
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                getAdListener().onAdClicked();
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                getAdListener().onAdClosed();
            }

            @Override
            public void onNoAD(AdError adError) {
                // GDTHelper converts the SDK error into the mediation AdError before it is
                // reported.
                getAdListener().onAdFailedToLoad(GDTHelper.getAdError(adError));
            }

            @Override public void onADCloseOverlay(NativeExpressADView adView) { }

            @Override public void onADLeftApplication(NativeExpressADView adView) { }

            @Override public void onADOpenOverlay(NativeExpressADView adView) { }

            @Override public void onRenderFail(NativeExpressADView adView) { }

            @Override public void onRenderSuccess(NativeExpressADView adView) { }
        };
    }

    @Override
    public void loadAd() {
        if (mExpressAD == null) {
            // A null config falls back to the default size defined by GDTExpressNativeConfig.
            GDTExpressNativeConfig config = getNetworkConfigOrGlobal(GDTExpressNativeConfig.class);
            LogUtil.d(TAG, config != null ? "Has GDTExpressNativeConfig" : "Don't Has GDTExpressNativeConfig");

            ADSize size = config != null ? config.getADSize() : GDTExpressNativeConfig.getDefaultADSize();
            LogUtil.d(TAG, "ADSize: " + size.getWidth() + "*" + size.getHeight());

            // Both the app id and the position id are read from the line item's server extras
            // through GDTHelper.
            mExpressAD = new NativeExpressAD(mContext, size, GDTHelper.getAppId(mLineItem.getServerExtras()), GDTHelper.getPosId(mLineItem.getServerExtras()), mADListener);
            // Landing pages open in the system browser, and app downloads start without a
            // confirmation step.
            mExpressAD.setBrowserType(BrowserType.Sys);
            mExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
            mExpressAD.setVideoOption(GDTHelper.getVideoOption());
            mExpressAD.setVideoPlayPolicy(1);
        }

        // Each call sends a new request on the same NativeExpressAD, so its results arrive at the
        // same listener and replace mADView.
        mExpressAD.loadAD(1);
    }

    @Override
    public FeedType getFeedType() {
        // The view comes ready-made from the SDK and getAdView does not use the layout, so the
        // feed type is reported as unknown.
        return FeedType.UNKNOWN;
    }

    /**
     * Returns null until a load succeeds; adLayout is ignored.
     */
    public View getAdView(NativeAdLayout adLayout) {
        return mADView;
    }

    @Override
    public void destroy() {
        // Only the current view is released; mExpressAD is kept.
        if (mADView != null) {
            mADView.destroy();
        }
    }
}
