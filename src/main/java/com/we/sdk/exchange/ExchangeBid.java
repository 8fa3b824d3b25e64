/*
 * Makes one exchange bid request and wraps the returned JSON. request fills the body with DspMob's
 * app id, token, publisher name and test flag, plus the ad type and floor. It sends the body to
 * DspMob's domain at /bid through a shared OkHttpEngine and posts every network outcome to the
 * main thread. The ad classes then read fields with get, fire tracking URLs, and for video call
 * prepareVast before reporting loaded.
 */
package com.we.sdk.exchange;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.we.sdk.core.internal.creative.UrlTracker;
import com.we.sdk.core.internal.creative.vast.VastAd;
import com.we.sdk.core.internal.creative.vast.VastAdCache;
import com.we.sdk.core.internal.creative.vast.download.VideoDownloader;
import com.we.sdk.core.internal.creative.vast.model.VAST;
import com.we.sdk.core.internal.creative.vast.parser.VastParser;
import com.we.sdk.core.network.http.HttpCallback;
import com.we.sdk.core.network.http.HttpRequest;
import com.we.sdk.core.network.http.OkHttpEngine;

import org.json.JSONObject;

import java.util.Map;

/**
 * One bid of the exchange: POST {rtb_domain}/bid with the app, publisher, ad kind and bid floor
 * as JSON; the answer is the winning bid ({"price", and "html", "vast" or "native", with optional
 * "imp_track" and "click_track"}) or 204 when nobody bids at or above the floor.
 */
class ExchangeBid {
    interface Callback {
        void onBid(ExchangeBid bid);

        void onError(ExchangeAdError error);
    }

    /**
     * One engine for every bid request, so its cache settings apply to all of them.
     */
    private static final OkHttpEngine ENGINE = new OkHttpEngine();

    /**
     * The whole winning bid. VastEvents reads reward_amount directly from it.
     */
    final JSONObject json;

    private ExchangeBid(JSONObject json) {
        this.json = json;
    }

    static void request(Context context, String adType, float bidFloor, JSONObject extras, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        try {
            // The extras object is filled in place, so a caller's JSONObject gains these fields
            // too.
            JSONObject body = extras != null ? extras : new JSONObject();
            body.put("app_id", DspMob.getAppId()).put("token", DspMob.getToken())
                    .put("pub_name", DspMob.getPubName()).put("ad_type", adType)
                    .put("bid_floor", bidFloor).put("test", DspMob.isTestMode());
            new HttpRequest.Builder(context, ENGINE).initialize()
                    .setDomain(DspMob.getDomain())
                    .get("/bid").setBody(body.toString())
                    .build().execute(new HttpCallback() {
                        @Override
                        public void onSuccess(int code, Map<String, String> headers, final String string) {
                            // OkHttp calls back on a worker thread. Posting here makes every ad
                            // listener run on the main thread.
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject bid = null;
                                    try {
                                        // An empty body, such as a 204 when nobody bids, and a
                                        // body that is not JSON both end as NO_FILL "No bid".
                                        bid = TextUtils.isEmpty(string) ? null : new JSONObject(string);
                                    } catch (Exception ignored) {
                                    }
                                    if (bid == null) {
                                        callback.onError(new ExchangeAdError(ExchangeAdError.NO_FILL, "No bid"));
                                    } else {
                                        callback.onBid(new ExchangeBid(bid));
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(final int code, final String msg) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Code -1 from a transport failure gives NETWORK_ERROR "-1
                                    // <error>". An HTTP 500 gives INTERNAL_ERROR "500 <body>".
                                    callback.onError(new ExchangeAdError(code < 0 ? ExchangeAdError.NETWORK_ERROR
                                            : ExchangeAdError.INTERNAL_ERROR, code + " " + msg));
                                }
                            });
                        }
                    });
        } catch (Exception | Error e) {
            // Only this path reports synchronously on the calling thread. It covers failures while
            // building or sending the request.
            callback.onError(new ExchangeAdError(ExchangeAdError.INVALID_REQUEST, String.valueOf(e)));
        }
    }

    String get(String key) {
        // optString returns "" for a missing key, never null.
        return json.optString(key);
    }

    void trackImpression(Context context) {
        UrlTracker.track(context, get("imp_track"));
    }

    void trackClick(Context context) {
        UrlTracker.track(context, get("click_track"));
    }

    /**
     * Parses the bid's VAST and downloads its video; onReady tells whether it can play.
     */
    void prepareVast(Context context, final VideoDownloader.Callback onReady) {
        String xml = get("vast");
        // The parsed ad is cached under the VAST XML itself, so a bid repeating the same XML skips
        // parsing.
        VastAd vastAd = VastAdCache.getInstance().get(xml);
        if (vastAd == null) {
            VAST vast = VastParser.parse(xml);
            vastAd = vast != null && vast.isValid() ? VastAd.create(context, vast) : null;
        }
        if (vastAd == null) {
            onReady.onComplete(false);
            return;
        }
        VastAdCache.getInstance().put(xml, vastAd);
        // Once the media file's URL is known, the downloader is the one that calls onReady.
        VideoDownloader.download(context, vastAd.getMediaFile().getValue(), onReady);
    }
}
