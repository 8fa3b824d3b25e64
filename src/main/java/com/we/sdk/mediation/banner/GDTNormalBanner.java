/*
 * Wraps the network SDK's classic banner view behind BaseBanner. As with the unified variant, the
 * view exists only when the context is an Activity, and loadAd fails with an invalid-request error
 * otherwise. Load, close and click are forwarded to the mediation listener. Shown is not taken
 * from the SDK's exposure callback; it comes from an InteractionChecker that watches the view's
 * visibility once the ad is received. Exposure, overlay and leave-application events are only
 * logged.
 */
package com.we.sdk.mediation.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.we.sdk.core.api.ad.interaction.InteractionChecker;
import com.we.sdk.core.api.ad.interaction.SimpleImpressionListener;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.custom.base.BaseBanner;
import com.we.sdk.mediation.helper.GDTHelper;

public class GDTNormalBanner extends BaseBanner {

    private BannerView mBannerView;

    private Context mContext;

    public GDTNormalBanner(Context context, ILineItem lineItem, AdListener adListener) {
        super(context, lineItem, adListener);
        this.mContext = context;
        if (context instanceof Activity) {
            // Uses the SDK's fixed BANNER size whatever the line item's BannerAdSize is.
            mBannerView = new BannerView(((Activity) mContext), ADSize.BANNER, GDTHelper.getAppId(lineItem.getServerExtras()),
                    GDTHelper.getPosId(lineItem.getServerExtras()));
            mBannerView.setRefresh(30);
            mBannerView.setADListener(new BannerADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    getAdListener().onAdFailedToLoad(GDTHelper.getAdError(adError));
                }

                @Override
                public void onADReceiv() {
                    // Loaded is reported first. The impression check then starts on the same view,
                    // so onAdShown follows only once visibility is detected.
                    getAdListener().onAdLoaded();
                    // 检测广告可见性 出现展示
                    new InteractionChecker(mContext).checkImpression(mBannerView, new SimpleImpressionListener() {
                        @Override
                        public void onImpression() {
                            getAdListener().onAdShown();
                        }
                    });

                }

                @Override
                public void onADExposure() {
                    // Only logged, because shown is already reported from the impression check in
                    // onADReceiv.
                    LogUtil.d(TAG, "onADExposure");
                }

                @Override
                public void onADClosed() {
                    getAdListener().onAdClosed();
                }

                @Override
                public void onADClicked() {
                    getAdListener().onAdClicked();
                }

                @Override
                public void onADLeftApplication() {
                    LogUtil.d(TAG, "onADLeftApplication");
                }

                @Override
                public void onADOpenOverlay() {
                    LogUtil.d(TAG, "onADOpenOverlay");
                }

                @Override
                public void onADCloseOverlay() {
                    LogUtil.d(TAG, "onADCloseOverlay");
                }
            });
        }
    }

    @Override
    public void loadAd() {
        if (mContext instanceof Activity) {
            mBannerView.loadAD();
        } else {
            // Fully qualified so it does not clash with the imported SDK AdError.
            getAdListener().onAdFailedToLoad(com.we.sdk.core.api.listener.AdError.INVALID_REQUEST().appendError("Context Is Not Activity"));

        }
    }

    @Override
    public View getAdView() {
        return mBannerView;
    }

    /**
     * Does nothing when the context was not an Activity, since the view is null then.
     */
    @Override
    public void destroy() {
        if (mBannerView != null) {
            mBannerView.destroy();
        }
    }

}
