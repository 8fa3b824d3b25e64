/*
 * Adapts the bytedance open ad SDK rewarded video to the mediation contract. The constructor
 * initialises ToutiaoHelper, builds the ad slot from the server extras and prepares one load
 * listener. On delivery the ad is stored in mAd and given an interaction listener that forwards
 * its events. show needs a delivered mAd and an Activity, and mHasRewarded limits each show to one
 * reward.
 */
package com.we.sdk.mediation.rewardedvideo;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.we.sdk.core.api.ad.RewardedVideoAd;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomRewardedVideo;
import com.we.sdk.mediation.helper.ToutiaoHelper;

public class ToutiaoRewardedVideo extends CustomRewardedVideo {

  private Context mContext;
  private TTAdNative mTTAdNative;
  private AdSlot mAdSlot;
  private TTAdNative.RewardVideoAdListener mAdListener;
  private TTRewardVideoAd mAd;
  /**
   * Reset at the start of every show and set by the first verified reward, so repeat reward
   * callbacks are ignored.
   */
  private boolean mHasRewarded;

  public ToutiaoRewardedVideo(Context context, ILineItem lineItem) {
    super(context, lineItem);
    mContext = context;
    ToutiaoHelper.init(context, lineItem.getServerExtras());
    mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
    mAdSlot = new AdSlot.Builder()
        // 广告位ID(rit)
        .setCodeId(ToutiaoHelper.getCodeId(lineItem.getServerExtras()))
        // 是否支持DeepLink
        .setSupportDeepLink(true)
        // 期望view大小
        .setImageAcceptedSize(1080, 1920)
        // 广告展示方向
        .setOrientation(ToutiaoHelper.getOrientation(lineItem.getServerExtras()))
        .build();

    mAdListener = new TTAdNative.RewardVideoAdListener() {

      @Override
      public void onError(int i, String s) {
        // The SDK's numeric code and message are converted by ToutiaoHelper into a mediation
        // error.
        getAdListener().onAdFailedToLoad(ToutiaoHelper.getAdError(i, s));
      }

      @Override
      public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        // Each delivery replaces mAd, so show targets the most recently delivered ad. Loaded is
        // reported later from onRewardVideoCached, not here.
        mAd = ad;
        mAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
          @Override
          public void onAdShow() {
            getAdListener().onAdShown();
            getAdListener().onVideoStarted();
          }

          @Override
          public void onAdVideoBarClick() {
            getAdListener().onAdClicked();
          }

          @Override
          public void onAdClose() {
            getAdListener().onAdClosed();
          }

          @Override
          public void onVideoComplete() {
            getAdListener().onVideoCompleted();
          }

          @Override
          public void onVideoError() {}

          @Override
          public void onRewardVerify(boolean rewardVerify, int rewardAmount,
                                     String rewardName) {
            // Unverified rewards are dropped. Verified ones carry the SDK's reward name and amount
            // into a RewardItem.
            if (rewardVerify) {
              doReward(new RewardedVideoAd.RewardItem(rewardName, rewardAmount));
            }
          }

          // Synchronized so two callbacks cannot both pass the check. For example, two verified
          // callbacks during one show produce one onRewarded.
          private synchronized void doReward(RewardedVideoAd.RewardItem rewardItem) {
            if (!mHasRewarded) {
              mHasRewarded = true;
              getAdListener().onRewarded(rewardItem);
            }
          }

          @Override
          public void onSkippedVideo() {}
        });
      }

      @Override
      public void onRewardVideoCached() {
        getAdListener().onAdLoaded();
      }
    };
  }

  @Override
  protected void loadAd() {
    mTTAdNative.loadRewardVideoAd(mAdSlot, mAdListener);
  }

  @Override
  protected void show() {
    // With a non-Activity context this does nothing and raises no callback.
    if (mContext instanceof Activity) {
      mHasRewarded = false;
      mAd.showRewardVideoAd((Activity) mContext);
    }
  }

  @Override
  protected void show(@Nullable Activity activity) {
    // A null activity falls back to the stored context through show().
    if (activity == null) {
      show();
    } else {
      mHasRewarded = false;
      mAd.showRewardVideoAd(activity);
    }
  }

  @Override
  protected void destroy() {}
}
