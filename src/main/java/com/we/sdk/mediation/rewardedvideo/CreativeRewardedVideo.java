/*
 * Rewarded video served from a VAST document in the line item's server extras. The constructor
 * resolves it to a VastAd, caches it and starts the video download immediately. loadAd reports
 * loaded or failed from the flags the download leaves, or waits for the download callback. show
 * registers a forwarding listener under the VAST xml and opens VastActivity; the same xml string
 * keys both the ad cache and the listener registry.
 */
package com.we.sdk.mediation.rewardedvideo;

import android.content.Context;

import com.we.sdk.core.api.ad.RewardedVideoAd;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.RewardedVideoAdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.custom.CustomRewardedVideo;
import com.we.sdk.core.internal.creative.vast.VastActivity;
import com.we.sdk.core.internal.creative.vast.VastAd;
import com.we.sdk.core.internal.creative.vast.VastAdCache;
import com.we.sdk.core.internal.creative.vast.VastListenerManager;
import com.we.sdk.core.internal.creative.vast.download.VideoDownloader;
import com.we.sdk.core.internal.creative.vast.model.VAST;
import com.we.sdk.core.internal.creative.vast.parser.VastParser;
import com.we.sdk.mediation.helper.CreativeHelper;

public class CreativeRewardedVideo extends CustomRewardedVideo {

  private Context mContext;
  private boolean mIsVastValid;
  private String mVastXml;
  private boolean mIsVideoDownloading;
  private boolean mVastVideoDownloaded;
  private boolean mWaitVastDownload;

  private RewardedVideoAdListener mListener;

  public CreativeRewardedVideo(Context context, ILineItem lineItem) {
    super(context, lineItem);
    mContext = context;
    mVastXml = CreativeHelper.getRewardedVideoVast(lineItem.getServerExtras());
    LogUtil.d(TAG, "vast: " + mVastXml);
    // Macros are replaced before the cache lookup and parsing, so the cache and listener keys are
    // the expanded xml.
    mVastXml = CreativeHelper.replaceMacro(context, mVastXml);
    LogUtil.d(TAG, "replace Macros: " + mVastXml);
    // Reuse a cached ad for the same vast xml, otherwise parse it
    VastAd vastAd = VastAdCache.getInstance().get(mVastXml);
    if (vastAd == null) {
      VAST vast = VastParser.parse(mVastXml);
      if (vast != null && vast.isValid()) {
        vastAd = VastAd.create(context, vast);
      }
    }
    // An ad that came from the cache is put back as well. A failed parse or an invalid VAST leaves
    // mIsVastValid false and starts no download.
    if (vastAd != null) {
      mIsVastValid = true;
      VastAdCache.getInstance().put(mVastXml, vastAd);
      mIsVideoDownloading = true;
      // This is the only place a download starts. A failed download is not retried, and every
      // later loadAd call reports failure.
      VideoDownloader.download(context, vastAd.getMediaFile().getValue(), new VideoDownloader.Callback() {
        @Override
        public void onComplete(boolean success) {
          mIsVideoDownloading = false;
          if (success) {
            mVastVideoDownloaded = true;
            // Only a loadAd call that arrived during the download is answered here. For example,
            // load during the download sets the wait flag, and then success fires onAdLoaded once.
            if (mWaitVastDownload) {
              mWaitVastDownload = false;
              getAdListener().onAdLoaded();
            }
          } else {
            if (mWaitVastDownload) {
              mWaitVastDownload = false;
              getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("Video Download Failed"));
            }
          }
        }
      });
    }
  }

  @Override
  protected void loadAd() {
    if (mIsVastValid) {
      if (mIsVideoDownloading) {
        // Repeated loadAd calls during the download only set the flag again, so the callback
        // answers all of them with a single notification.
        mWaitVastDownload = true;
      } else {
        if (mVastVideoDownloaded) {
          getAdListener().onAdLoaded();
        } else {
          getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("Video Download Failed"));
        }
      }
    } else {
      getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("Vast Is InValid"));
    }
  }

  @Override
  protected boolean isReady() {
    return mIsVastValid && mVastVideoDownloaded;
  }

  @Override
  protected void show() {
    // The listener is created once and reused on every show. Load and reward-failure events are
    // ignored because loading is reported by this class's own flow.
    if (mListener == null) {
      mListener = new RewardedVideoAdListener() {
        @Override
        public void onAdLoaded() {}

        @Override
        public void onAdFailedToLoad(AdError adError) {}

        @Override
        public void onVideoStarted() {
          getAdListener().onVideoStarted();
        }

        @Override
        public void onVideoCompleted() {
          getAdListener().onVideoCompleted();
        }

        @Override
        public void onRewarded(RewardedVideoAd.RewardItem rewardItem) {
          getAdListener().onRewarded(rewardItem);
        }

        @Override
        public void onRewardFailed() {}

        @Override
        public void onAdShown() {
          getAdListener().onAdShown();
        }

        @Override
        public void onAdClicked() {
          getAdListener().onAdClicked();
        }

        @Override
        public void onAdClosed() {
          getAdListener().onAdClosed();
          // Closing removes the listener from the registry until the next show registers it again.
          VastListenerManager.getInstance().unregister(mVastXml);
        }
      };
    }
    // The listener is registered before the activity starts, so events raised under this xml can
    // reach it.
    VastListenerManager.getInstance().register(mVastXml, mListener);
    VastActivity.start(mContext, mVastXml);
  }

  @Override
  protected void destroy() {
    // Destroy only removes the registry entry; the cached VastAd for this xml is not removed.
    VastListenerManager.getInstance().unregister(mVastXml);
  }
}
