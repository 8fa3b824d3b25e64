/*
 * Loads and plays one exchange rewarded video. load requests a "rewarded" bid and always sends it
 * through prepareVast, setting ready from the download result. show then registers a VastEvents
 * listener under the bid's VAST XML and starts VastActivity, whose events reach VastEvents.
 */
package com.we.sdk.exchange;

import android.content.Context;

import com.we.sdk.core.internal.creative.vast.VastActivity;
import com.we.sdk.core.internal.creative.vast.VastListenerManager;
import com.we.sdk.core.internal.creative.vast.download.VideoDownloader;

/**
 * A rewarded video bought on the exchange: the winning bid's VAST, played in VastActivity; the
 * bid's "reward_type" and "reward_amount" are the reward.
 */
public class ExchangeRewardedVideoAd {
    private final Context context;
    private float bidFloor;
    private ExchangeRewardedVideoAdListener listener;
    private ExchangeBid bid;
    /**
     * True only between a successful download and the next show or load.
     */
    private boolean ready;

    public ExchangeRewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setBidFloor(float bidFloor) {
        this.bidFloor = bidFloor;
    }

    public void setListener(ExchangeRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        // Cleared first so isReady is false while a new bid is in flight.
        ready = false;
        ExchangeBid.request(context, "rewarded", bidFloor, null, new ExchangeBid.Callback() {
            @Override
            public void onBid(ExchangeBid winning) {
                bid = winning;
                bid.prepareVast(context, new VideoDownloader.Callback() {
                    @Override
                    public void onComplete(boolean success) {
                        ready = success;
                        if (success) {
                            listener.onAdLoaded();
                        } else {
                            listener.onAdFailedToLoad(new ExchangeAdError(ExchangeAdError.INTERNAL_ERROR, "Vast can't play"));
                        }
                    }
                });
            }

            @Override
            public void onError(ExchangeAdError error) {
                listener.onAdFailedToLoad(error);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (ready) {
            // Cleared so each load allows one show.
            ready = false;
            VastListenerManager.getInstance().register(bid.get("vast"),
                    new ExchangeInterstitialAd.VastEvents(bid, context, listener));
            VastActivity.start(context, bid.get("vast"));
        }
    }

    public void destroy() {
        if (bid != null) {
            VastListenerManager.getInstance().unregister(bid.get("vast"));
        }
    }

    /**
     * The reward read from the bid's reward_type and reward_amount fields.
     */
    public static class RewardItem {
        private final String type;
        private final int amount;

        public RewardItem(String type, int amount) {
            this.type = type;
            this.amount = amount;
        }

        public String getType() {
            return type;
        }

        public int getAmount() {
            return amount;
        }
    }
}
