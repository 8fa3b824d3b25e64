/*
 * Loads one exchange native ad and tracks how its views are used. load requests a "native" bid and
 * passes its "native" object to the listener as NativeAdData, whose getters read that object.
 * registerViewForInteraction sets up an InteractionChecker that reports the first impression and
 * each click, firing the bid's tracking URLs and opening the click URL. One checker is kept per
 * ExchangeNativeAd, so registering views replaces the checker from any earlier call.
 */
package com.we.sdk.exchange;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.we.sdk.core.api.ad.interaction.InteractionChecker;
import com.we.sdk.core.api.ad.interaction.SimpleImpressionListener;
import com.we.sdk.core.internal.creative.url.UrlHandler;

import org.json.JSONObject;

import java.util.List;

/**
 * A native ad bought on the exchange: the winning bid's "native" JSON (title, desc, cta, icon,
 * image, rating, advertiser, click).
 */
public class ExchangeNativeAd {
    private final Context context;
    private float bidFloor;
    private NativeAdListener listener;
    /**
     * Shared by every NativeAdData of this ad. destroy and each new registration tear down the
     * previous one.
     */
    private InteractionChecker checker;

    public ExchangeNativeAd(Context context) {
        this.context = context;
    }

    public void setBidFloor(float bidFloor) {
        this.bidFloor = bidFloor;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        ExchangeBid.request(context, "native", bidFloor, null, new ExchangeBid.Callback() {
            @Override
            public void onBid(ExchangeBid bid) {
                JSONObject json = bid.json.optJSONObject("native");
                // A bid without a "native" object fails as INTERNAL_ERROR even though the exchange
                // answered.
                if (json == null) {
                    listener.onAdFailedToLoad(new ExchangeAdError(ExchangeAdError.INTERNAL_ERROR, "Bid has no native ad"));
                } else {
                    listener.onAdLoaded(new NativeAdData(bid, json));
                }
            }

            @Override
            public void onError(ExchangeAdError error) {
                listener.onAdFailedToLoad(error);
            }
        });
    }

    public void destroy() {
        if (checker != null) {
            checker.destroy();
        }
    }

    public class NativeAdData {
        private final ExchangeBid bid;
        private final JSONObject json;

        NativeAdData(ExchangeBid bid, JSONObject json) {
            this.bid = bid;
            this.json = json;
        }

        public String getTitle() {
            // Each text getter returns "" when its field is missing.
            return json.optString("title");
        }

        public String getDesc() {
            return json.optString("desc");
        }

        public String getCallToAction() {
            return json.optString("cta");
        }

        public String getIconUrl() {
            return json.optString("icon");
        }

        public String getImageUrl() {
            return json.optString("image");
        }

        public double getRating() {
            // 0 when the rating is absent or not a number.
            return json.optDouble("rating", 0);
        }

        public String getAdvertiser() {
            return json.optString("advertiser");
        }

        /**
         * Reports the impression when container is first seen, and a click on any of clickViews,
         * opening the ad's click URL.
         */
        public void registerViewForInteraction(View container, List<View> clickViews,
                                               final InteractionListener interactionListener) {
            // Calls the outer destroy, which drops the checker set up for any earlier views.
            destroy();
            checker = new InteractionChecker(context);
            // The impression is only watched when container is a ViewGroup. Clicks are wired
            // either way.
            if (container instanceof ViewGroup) {
                checker.checkImpression((ViewGroup) container, new SimpleImpressionListener() {
                    @Override
                    public void onImpression() {
                        bid.trackImpression(context);
                        interactionListener.onImpression();
                    }
                });
            }
            checker.checkClick(clickViews, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bid.trackClick(context);
                    interactionListener.onClicked();
                    // With no "click" URL the click is still tracked and reported, but nothing
                    // opens.
                    String click = json.optString("click");
                    if (!TextUtils.isEmpty(click)) {
                        new UrlHandler.Builder().addHandler(UrlHandler.DEFAULT).build().handle(context, click);
                    }
                }
            });
        }
    }
}
