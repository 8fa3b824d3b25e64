/* Stand-in for Toutiao's ad SDK (not the real one): only what the SDK's Toutiao adapters call. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.we.sdk.stubs.StandIn;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads ads of each kind for an AdSlot, answering on the main thread: error 40000 before
 * TTAdSdk.init with an app id, 40004 for an empty code id, else ads built from the slot.
 */
public class TTAdNative {
    public static final int ERROR_NOT_INITIALIZED = 40000;
    public static final int ERROR_EMPTY_CODE_ID = 40004;

    private final Context context;
    private final TTAdConfig config;

    public interface ErrorListener {
        void onError(int code, String message);
    }

    public interface BannerAdListener extends ErrorListener {
        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface InteractionAdListener extends ErrorListener {
        void onInteractionAdLoad(TTInteractionAd ad);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeAdListener extends ErrorListener {
        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface DrawFeedAdListener extends ErrorListener {
        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    TTAdNative(Context context, TTAdConfig config) {
        this.context = context;
        this.config = config;
    }

    /**
     * Runs load on the main thread, or answers the request's error.
     */
    private void answer(final AdSlot slot, final ErrorListener listener, final Runnable load) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (config == null || StandIn.isEmpty(config.getAppId())) {
                    listener.onError(ERROR_NOT_INITIALIZED, "TTAdSdk is not initialized with an app id");
                } else if (StandIn.isEmpty(slot.getCodeId())) {
                    listener.onError(ERROR_EMPTY_CODE_ID, "code id is empty");
                } else {
                    // Any request with an app id and code id succeeds here with locally built ads;
                    // Toutiao's SDK requests ads over the network and can also fail for other
                    // reasons, such as no fill.
                    load.run();
                }
            }
        });
    }

    private List<TTNativeExpressAd> expressAds(AdSlot slot, String kind) {
        List<TTNativeExpressAd> ads = new ArrayList<>();
        // Builds exactly getAdCount ads, and a count of 0 gives an empty list; Toutiao's SDK may
        // return fewer ads than asked.
        for (int i = 0; i < slot.getAdCount(); i++) {
            ads.add(new TTNativeExpressAd(context, "Toutiao " + kind + " " + slot.getCodeId() + " #" + i,
                    slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight()));
        }
        return ads;
    }

    public void loadBannerAd(final AdSlot slot, final BannerAdListener listener) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onBannerAdLoad(new TTBannerAd(context, slot.getCodeId()));
            }
        });
    }

    public void loadBannerExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onNativeExpressAdLoad(expressAds(slot, "express banner"));
            }
        });
    }

    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onNativeExpressAdLoad(expressAds(slot, "express native"));
            }
        });
    }

    public void loadInteractionExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onNativeExpressAdLoad(expressAds(slot, "express interstitial"));
            }
        });
    }

    public void loadInteractionAd(final AdSlot slot, final InteractionAdListener listener) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onInteractionAdLoad(new TTInteractionAd(slot.getCodeId()));
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot.getCodeId()));
                // Cached is reported at once after load here; Toutiao's SDK reports it only after
                // the video is downloaded.
                listener.onFullScreenVideoCached();
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.getCodeId()));
                // The rewarded video's cached callback likewise comes at once, not after a
                // download.
                listener.onRewardVideoCached();
            }
        });
    }

    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdLoad(new TTSplashAd(context, slot.getCodeId()));
            }
        });
    }

    public void loadNativeAd(final AdSlot slot, final NativeAdListener listener) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                List<TTNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.getAdCount(); i++) {
                    ads.add(new TTNativeAd(context, slot.getCodeId(), i));
                }
                listener.onNativeAdLoad(ads);
            }
        });
    }

    public void loadDrawFeedAd(final AdSlot slot, final DrawFeedAdListener listener) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                List<TTDrawFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.getAdCount(); i++) {
                    ads.add(new TTDrawFeedAd(context, slot.getCodeId(), i));
                }
                listener.onDrawFeedAdLoad(ads);
            }
        });
    }
}
