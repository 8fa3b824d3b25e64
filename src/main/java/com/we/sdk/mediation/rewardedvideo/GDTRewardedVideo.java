/*
 * Adapts the GDT RewardVideoAD to the mediation rewarded video contract. The GDT ad is created
 * once in the constructor with the app and position ids from the server extras. Its listener maps
 * GDT events onto the mediation listener. mHasLoaded records whether the current load succeeded
 * and steers both error reporting and isReady.
 */
package com.we.sdk.mediation.rewardedvideo;

import android.content.Context;
import android.os.SystemClock;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomRewardedVideo;
import com.we.sdk.mediation.helper.GDTHelper;

public class GDTRewardedVideo extends CustomRewardedVideo {

  /**
   * Set in onADLoad and cleared at the start of each loadAd.
   */
  private boolean mHasLoaded;
  private RewardVideoAD mRewardVideoAD;

  public GDTRewardedVideo(Context context, ILineItem lineItem) {
    super(context, lineItem);
    mRewardVideoAD =
        new RewardVideoAD(context, GDTHelper.getAppId(lineItem.getServerExtras()),
                          GDTHelper.getPosId(lineItem.getServerExtras()), new RewardVideoADListener() {
          @Override
          public void onADLoad() {
            mHasLoaded = true;
            getAdListener().onAdLoaded();
          }

          @Override
          public void onVideoCached() {}

          @Override
          public void onADShow() {
            // GDT's show event is reported as both ad shown and video started.
            getAdListener().onAdShown();
            getAdListener().onVideoStarted();
          }

          @Override
          public void onADExpose() {}

          @Override
          public void onReward() {
            // GDT supplies no reward details here, so the reward is reported with a null item.
            getAdListener().onRewarded(null);
          }

          @Override
          public void onADClick() {
            getAdListener().onAdClicked();
          }

          @Override
          public void onVideoComplete() {
            getAdListener().onVideoCompleted();
          }

          @Override
          public void onADClose() {
            getAdListener().onAdClosed();
          }

          @Override
          public void onError(AdError adError) {
            // An error before onADLoad counts as a load failure; after it, the error is reported
            // as a close.
            if (!mHasLoaded) {
              getAdListener().onAdFailedToLoad(GDTHelper.getAdError(adError));
            } else {
              getAdListener().onAdClosed();
            }
          }
        });
  }

  @Override
  protected void loadAd() {
    // The flag is cleared before loading so that an error in this load is routed to
    // onAdFailedToLoad.
    mHasLoaded = false;
    mRewardVideoAD.loadAD();
  }

  @Override
  protected boolean isReady() {
    if (mHasLoaded) {
      // An ad that has already been shown is not reported ready for a second show.
      if (mRewardVideoAD.hasShown()) {
        return false;
      }
      // The ad is treated as expired one second early. With an expiry of 60,000 ms, isReady turns
      // false once elapsed realtime reaches 59,000 ms.
      if (SystemClock.elapsedRealtime() >= mRewardVideoAD.getExpireTimestamp() - 1000) {
        return false;
      }
      return true;
    }
    return true;
  }

  @Override
  protected void show() {
    mRewardVideoAD.showAD();
  }

  @Override
  protected void destroy() {}
}
