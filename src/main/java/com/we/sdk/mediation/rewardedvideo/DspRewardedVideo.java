/*
 * Wraps ExchangeRewardedVideoAd as a mediation rewarded video. The constructor initialises
 * DspHelper from the line item's server extras and creates the exchange ad with the line item eCPM
 * as its bid floor. It installs a listener that forwards every exchange event to the mediation
 * listener. load, isReady, show and destroy each delegate straight to the exchange ad.
 */
package com.we.sdk.mediation.rewardedvideo;

import android.content.Context;

import com.we.sdk.core.api.ad.RewardedVideoAd;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomRewardedVideo;
import com.we.sdk.exchange.ExchangeAdError;
import com.we.sdk.exchange.ExchangeRewardedVideoAd;
import com.we.sdk.exchange.ExchangeRewardedVideoAdListener;
import com.we.sdk.mediation.helper.DspHelper;

public class DspRewardedVideo extends CustomRewardedVideo {

  private ExchangeRewardedVideoAd mRewardedVideoAd;

  public DspRewardedVideo(Context context, ILineItem lineItem) {
    super(context, lineItem);
    // DspHelper is initialised before the exchange ad is created from the same context.
    DspHelper.init(context, lineItem.getServerExtras());
    mRewardedVideoAd = new ExchangeRewardedVideoAd(context);
    mRewardedVideoAd.setBidFloor(lineItem.getEcpm());
    // Errors are converted by DspHelper.getAdError, and the exchange's onVideoStart is reported as
    // onVideoStarted.
    mRewardedVideoAd.setListener(new ExchangeRewardedVideoAdListener() {
      @Override
      public void onAdLoaded() {
        getAdListener().onAdLoaded();
      }

      @Override
      public void onAdFailedToLoad(ExchangeAdError adError) {
        getAdListener().onAdFailedToLoad(DspHelper.getAdError(adError));
      }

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
      }

      @Override
      public void onVideoStart() {
        getAdListener().onVideoStarted();
      }

      @Override
      public void onVideoCompleted() {
        getAdListener().onVideoCompleted();
      }

      @Override
      public void onRewarded(ExchangeRewardedVideoAd.RewardItem rewardItem) {
        // A null exchange reward item is forwarded as null. Otherwise its type and amount are
        // copied into a mediation RewardItem.
        RewardedVideoAd.RewardItem weItem = null;
        if (rewardItem != null) {
          weItem = new RewardedVideoAd.RewardItem(rewardItem.getType(), rewardItem.getAmount());
        }
        getAdListener().onRewarded(weItem);
      }
    });
  }

  @Override
  protected void loadAd() {
    // Loading, readiness and display state all live in the exchange ad; this class keeps no flags
    // of its own.
    mRewardedVideoAd.load();
  }

  @Override
  protected boolean isReady() {
    return mRewardedVideoAd.isReady();
  }

  @Override
  protected void show() {
    mRewardedVideoAd.show();
  }

  @Override
  protected void destroy() {
    mRewardedVideoAd.destroy();
  }
}
