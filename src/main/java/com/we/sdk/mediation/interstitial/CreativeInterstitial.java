/*
 * Serves an interstitial from creative markup carried in the line item's server extras, either as
 * an HTML page or as a VAST video. The constructor picks the format. For VAST, it parses the XML
 * and starts the video download at once. loadAd then reports the outcome according to how far that
 * download has got. The HTML path builds and caches an InterstitialWebView only when loadAd runs,
 * and show opens it by a cache key. The VAST path registers a listener under the XML string and
 * starts VastActivity. Both paths fire the impression tracking URL when the ad reports it was
 * shown.
 */
package com.we.sdk.mediation.interstitial;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.we.sdk.core.api.ad.RewardedVideoAd;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.RewardedVideoAdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.custom.CustomInterstitial;
import com.we.sdk.core.internal.creative.UrlTracker;
import com.we.sdk.core.internal.creative.interstitial.InterstitialActivity;
import com.we.sdk.core.internal.creative.interstitial.InterstitialViewCache;
import com.we.sdk.core.internal.creative.interstitial.InterstitialWebView;
import com.we.sdk.core.internal.creative.vast.VastActivity;
import com.we.sdk.core.internal.creative.vast.VastAd;
import com.we.sdk.core.internal.creative.vast.VastAdCache;
import com.we.sdk.core.internal.creative.vast.VastListenerManager;
import com.we.sdk.core.internal.creative.vast.download.VideoDownloader;
import com.we.sdk.core.internal.creative.vast.model.VAST;
import com.we.sdk.core.internal.creative.vast.parser.VastParser;
import com.we.sdk.core.internal.creative.web.CreativeWebView;
import com.we.sdk.mediation.helper.CreativeHelper;

public class CreativeInterstitial extends CustomInterstitial {

    private Context mContext;
    private ILineItem mLineItem;
    /**
     * Creation time in milliseconds, appended to mHtml to form the key that both loadWithHtml and
     * show use; two instances with identical HTML get distinct keys unless created in the same
     * millisecond.
     */
    private long mTime = System.currentTimeMillis();

    private boolean mIsVast;
    private String mHtml;
    private String mVastXml;

    /**
     * True only when a VastAd was parsed or found in the cache; while false, loadAd fails with
     * "Vast Is InValid".
     */
    private boolean mIsVastValid;
    /**
     * Set by loadAd when it runs while the video is still downloading, so the download callback
     * reports the load result instead; cleared once reported, so the result is delivered only
     * once.
     */
    private boolean mWaitVastDownload;
    private boolean mVastVideoDownloaded;
    private boolean mIsVideoDownloading;
    /**
     * Created on the first VAST show and reused by later shows; VastListenerManager routes
     * VastActivity callbacks here by the XML string.
     */
    private RewardedVideoAdListener mListener;

    public CreativeInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
        this.mContext = context;
        this.mLineItem = lineItem;
        mHtml = CreativeHelper.getInterstitialHtml(lineItem.getServerExtras());
        LogUtil.d(TAG, "html: " + mHtml);
        mHtml = CreativeHelper.replaceMacro(mContext, mHtml);
        LogUtil.d(TAG, "replace macro: " + mHtml);
        // A non-empty HTML creative takes precedence, and the VAST extras are never read. If both
        // extras are empty, mIsVast also stays false, so loadAd takes the HTML path.
        if (!TextUtils.isEmpty(mHtml)) {
            LogUtil.d(TAG, "isHtml");
            return;
        }
        mVastXml = CreativeHelper.getInterstitialVast(lineItem.getServerExtras());
        LogUtil.d(TAG, "vast: " + mVastXml);
        mVastXml = CreativeHelper.replaceMacro(mContext, mVastXml);
        LogUtil.d(TAG, "replace macro: " + mVastXml);
        if (!TextUtils.isEmpty(mVastXml)) {
            mIsVast = true;
            LogUtil.d(TAG, "isVast");
            // The download starts at construction, not in loadAd, so it may already be finished by
            // the time loadAd runs.
            initWithVast();
        }
    }

    /**
     * Creates the interstitial WebView, caches it under the html key and loads the html
     */
    private void loadWithHtml() {
        LogUtil.d(TAG, "create WebView");
        InterstitialWebView adView = new InterstitialWebView(mContext);
        adView.setAdClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAdListener().onAdClicked();
                LogUtil.d(TAG, "onClick");
            }
        });
        adView.setAdLoadListener(new CreativeWebView.AdLoadListener() {
            @Override
            public void onFinishLoad() {
                getAdListener().onAdLoaded();
            }

            @Override
            public void onFailLoad(int errorCode, String message) {
                getAdListener().onAdFailedToLoad(
                        CreativeHelper.getAdError(errorCode, message));
            }
        });
        adView.setAdShownListener(new InterstitialWebView.AdShownListener() {
            @Override
            public void onShown() {
                getAdListener().onAdShown();
                trackImp(mLineItem);
                LogUtil.d(TAG, "onShown");
            }

            @Override
            public void onClose() {
                getAdListener().onAdClosed();
                LogUtil.d(TAG, "onClose");
            }
        });
        // The view is cached under html plus mTime before loading, and show passes that same key
        // to InterstitialActivity, so show must follow loadAd.
        InterstitialViewCache.getInstance().put(mHtml + mTime, adView);
        adView.loadHtml(mHtml);
    }

    private void initWithVast() {
        // VastAd objects are cached by the full XML string, so instances built from identical VAST
        // share one parse.
        VastAd vastConfig = VastAdCache.getInstance().get(mVastXml);
        if (null == vastConfig) {
            LogUtil.d(TAG, "parse VastAd");
            VAST vast = VastParser.parse(mVastXml);
            if (vast != null && vast.isValid()) {
                vastConfig = VastAd.create(mContext, vast);
            }
        } else {
            LogUtil.d(TAG, "has Cached VastAd");
        }
        if (vastConfig != null) {
            LogUtil.d(TAG, "VastAd Is Valid");
            mIsVastValid = true;
            // Put again even on a cache hit, which leaves the cached entry in place under the same
            // key.
            VastAdCache.getInstance().put(mVastXml, vastConfig);
            mIsVideoDownloading = true;
            LogUtil.d(TAG, "Start Download Vast Video");
            VideoDownloader.download(mContext, vastConfig.getMediaFile().getValue(), new VideoDownloader.Callback() {
                @Override
                public void onComplete(boolean success) {
                    LogUtil.d(TAG, "Download Vast Video Completed, success: " + success);
                    // Cleared before either branch, so a later loadAd reads mVastVideoDownloaded
                    // directly instead of waiting.
                    mIsVideoDownloading = false;
                    if (success) {
                        mVastVideoDownloaded = true;
                        // For example, loadAd runs mid-download, setting the wait flag. When
                        // onComplete(true) arrives, the flag is cleared and onAdLoaded fires once.
                        // If the download finished first, nothing is reported here; loadAd reports
                        // later.
                        if (mWaitVastDownload) {
                            mWaitVastDownload = false;
                            getAdListener().onAdLoaded();
                        }
                    } else {
                        if (mWaitVastDownload) {
                            mWaitVastDownload = false;
                            getAdListener().onAdFailedToLoad(
                                    AdError.INTERNAL_ERROR().appendError("Video Download Failed"));
                        }
                    }
                }
            });
        } else {
            LogUtil.d(TAG, "VastAd Is Null");
        }
    }

    @Override
    protected void loadAd() {
        if (!mIsVast) {
            loadWithHtml();
        } else {
            // Three cases: download still running, so defer to the callback; download finished and
            // succeeded, so report loaded now; download finished and failed, so report "Video
            // Download Failed".
            if (mIsVastValid) {
                if (mIsVideoDownloading) {
                    mWaitVastDownload = true;
                } else {
                    if (mVastVideoDownloaded) {
                        getAdListener().onAdLoaded();
                    } else {
                        getAdListener().onAdFailedToLoad(
                                AdError.INTERNAL_ERROR().appendError("Video Download Failed"));
                    }
                }
            } else {
                getAdListener().onAdFailedToLoad(
                        AdError.INTERNAL_ERROR().appendError("Vast Is InValid"));
            }
        }
    }

    @Override
    protected void show() {
        if (mIsVast) {
            if (mListener == null) {
                mListener = new RewardedVideoAdListener() {
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad(AdError error) {

                    }

                    @Override
                    public void onAdShown() {
                        getAdListener().onAdShown();
                        trackImp(mLineItem);
                    }

                    @Override
                    public void onAdClicked() {
                        getAdListener().onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        getAdListener().onAdClosed();
                        VastListenerManager.getInstance().unregister(mVastXml);
                    }

                    @Override
                    public void onVideoStarted() {

                    }

                    @Override
                    public void onVideoCompleted() {

                    }

                    @Override
                    public void onRewarded(RewardedVideoAd.RewardItem rewardItem) {

                    }

                    @Override
                    public void onRewardFailed() {

                    }
                };
            }
            // Registered on each show under the XML key; onAdClosed and destroy unregister it.
            VastListenerManager.getInstance().register(mVastXml, mListener);
            VastActivity.start(mContext, mVastXml);
        } else {
            InterstitialActivity.start(mContext, mHtml + mTime,
                    CreativeHelper.getInterstitialOrientation(mLineItem.getServerExtras()));
        }
    }

    /**
     * The tracking URL gets the same macro replacement as the creative, and it is requested only
     * when non-empty; called from the shown callback on both paths.
     */
    private void trackImp(ILineItem lineItem) {
        String impTrack = CreativeHelper.getInterstitialImpTrack(lineItem.getServerExtras());
        LogUtil.d(TAG, "impTrack: " + impTrack);
        impTrack = CreativeHelper.replaceMacro(mContext, impTrack);
        LogUtil.d(TAG, "replace Macro: " + impTrack);
        if (!TextUtils.isEmpty(impTrack)) {
            UrlTracker.track(mContext, impTrack);
        }
    }

    @Override
    protected void destroy() {
        // Only the VAST path registers a listener, so only it needs unregistering.
        if (mIsVast) {
            VastListenerManager.getInstance().unregister(mVastXml);
        }
    }
}
