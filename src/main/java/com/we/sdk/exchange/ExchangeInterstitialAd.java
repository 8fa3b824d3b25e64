/*
 * Loads and shows one exchange interstitial. request asks ExchangeBid for an "interstitial" bid. A
 * non-empty "vast" field sends the bid through prepareVast; otherwise the "html" field is loaded
 * into an InterstitialWebView whose listeners report load, click, impression and close. show later
 * either starts VastActivity with a VastEvents listener registered under the VAST XML, or hands
 * the loaded web view to InterstitialActivity through InterstitialViewCache. VastEvents is also
 * used by ExchangeRewardedVideoAd.
 */
package com.we.sdk.exchange;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.we.sdk.core.api.ad.RewardedVideoAd;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.RewardedVideoAdListener;
import com.we.sdk.core.internal.creative.InterstitialOrientation;
import com.we.sdk.core.internal.creative.interstitial.InterstitialActivity;
import com.we.sdk.core.internal.creative.interstitial.InterstitialViewCache;
import com.we.sdk.core.internal.creative.interstitial.InterstitialWebView;
import com.we.sdk.core.internal.creative.vast.VastActivity;
import com.we.sdk.core.internal.creative.vast.VastListenerManager;
import com.we.sdk.core.internal.creative.vast.download.VideoDownloader;
import com.we.sdk.core.internal.creative.web.CreativeWebView;

/**
 * An interstitial bought on the exchange: the winning bid is HTML, shown in InterstitialActivity,
 * or VAST, played in VastActivity.
 */
public class ExchangeInterstitialAd {
    private final Context context;
    private float bidFloor;
    private ExchangeAdListener listener;
    /**
     * Set by each winning bid. show does nothing while it is null.
     */
    private ExchangeBid bid;
    private InterstitialWebView webView;

    public ExchangeInterstitialAd(Context context) {
        this.context = context;
    }

    public void setBidFloor(float bidFloor) {
        this.bidFloor = bidFloor;
    }

    public void setListener(ExchangeAdListener listener) {
        this.listener = listener;
    }

    public void request() {
        ExchangeBid.request(context, "interstitial", bidFloor, null, new ExchangeBid.Callback() {
            @Override
            public void onBid(ExchangeBid winning) {
                bid = winning;
                // VAST is chosen over html when a bid carries both.
                if (!TextUtils.isEmpty(bid.get("vast"))) {
                    bid.prepareVast(context, new VideoDownloader.Callback() {
                        @Override
                        public void onComplete(boolean success) {
                            if (success) {
                                // For VAST, loaded means the video has been downloaded.
                                listener.onAdLoaded();
                            } else {
                                listener.onAdFailedToLoad(new ExchangeAdError(ExchangeAdError.INTERNAL_ERROR, "Vast can't play"));
                            }
                        }
                    });
                } else {
                    loadHtml();
                }
            }

            @Override
            public void onError(ExchangeAdError error) {
                listener.onAdFailedToLoad(error);
            }
        });
    }

    private void loadHtml() {
        // Created before the page loads, so show can pass it on even if loading has not finished.
        webView = new InterstitialWebView(context);
        webView.setAdLoadListener(new CreativeWebView.AdLoadListener() {
            @Override
            public void onFinishLoad() {
                listener.onAdLoaded();
            }

            @Override
            public void onFailLoad(int errorCode, String message) {
                listener.onAdFailedToLoad(new ExchangeAdError(ExchangeAdError.NETWORK_ERROR, message));
            }
        });
        webView.setAdClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bid.trackClick(context);
                listener.onAdClicked();
            }
        });
        webView.setAdShownListener(new InterstitialWebView.AdShownListener() {
            @Override
            public void onShown() {
                // The impression and close come from the web view once InterstitialActivity shows
                // it.
                bid.trackImpression(context);
                listener.onAdShown();
            }

            @Override
            public void onClose() {
                listener.onAdClosed();
            }
        });
        webView.loadHtml(bid.get("html"));
    }

    public void show() {
        if (bid == null) {
            return;
        }
        String vastXml = bid.get("vast");
        if (!TextUtils.isEmpty(vastXml)) {
            // Registered before the activity starts so that its events find this listener. The XML
            // string is the key.
            VastListenerManager.getInstance().register(vastXml, new VastEvents(bid, context, listener));
            VastActivity.start(context, vastXml);
        } else if (webView != null) {
            // The key is "exchange" plus the web view's hash code. InterstitialActivity uses it to
            // fetch this same instance from the cache.
            String key = "exchange" + webView.hashCode();
            InterstitialViewCache.getInstance().put(key, webView);
            InterstitialActivity.start(context, key, InterstitialOrientation.UNDEFINED);
        }
    }

    public void destroy() {
        if (bid != null) {
            // For an HTML bid this unregisters the key "".
            VastListenerManager.getInstance().unregister(bid.get("vast"));
        }
    }

    /**
     * Passes the VAST player's events on to an exchange listener.
     */
    static class VastEvents implements RewardedVideoAdListener {
        private final ExchangeBid bid;
        private final Context context;
        private final ExchangeAdListener listener;

        VastEvents(ExchangeBid bid, Context context, ExchangeAdListener listener) {
            this.bid = bid;
            this.context = context;
            this.listener = listener;
        }

        /**
         * Load results already come through prepareVast, so the player's own load events are
         * dropped.
         */
        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdFailedToLoad(AdError adError) {
        }

        @Override
        public void onAdShown() {
            bid.trackImpression(context);
            listener.onAdShown();
        }

        @Override
        public void onAdClicked() {
            bid.trackClick(context);
            listener.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            // The listener is unregistered on close, so a second show must register again, as show
            // does.
            VastListenerManager.getInstance().unregister(bid.get("vast"));
            listener.onAdClosed();
        }

        @Override
        public void onVideoStarted() {
            // Video progress only reaches listeners that implement the rewarded interface.
            if (listener instanceof ExchangeRewardedVideoAdListener) {
                ((ExchangeRewardedVideoAdListener) listener).onVideoStart();
            }
        }

        @Override
        public void onVideoCompleted() {
            if (listener instanceof ExchangeRewardedVideoAdListener) {
                ((ExchangeRewardedVideoAdListener) listener).onVideoCompleted();
            }
        }

        @Override
        public void onRewarded(RewardedVideoAd.RewardItem rewardItem) {
            if (listener instanceof ExchangeRewardedVideoAdListener) {
                // The reward comes from the bid, not the player's item. reward_type "coin" with
                // reward_amount 5 gives RewardItem("coin", 5). A missing amount gives 0, and a
                // missing type sends null.
                String type = bid.get("reward_type");
                ((ExchangeRewardedVideoAdListener) listener).onRewarded(TextUtils.isEmpty(type) ? null
                        : new ExchangeRewardedVideoAd.RewardItem(type, bid.json.optInt("reward_amount")));
            }
        }

        @Override
        public void onRewardFailed() {
        }
    }
}
