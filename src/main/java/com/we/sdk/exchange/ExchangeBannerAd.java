/*
 * Holds one exchange banner in a FrameLayout. request bids through ExchangeBid, and each winning
 * bid replaces the previous CreativeWebView with a new one sized to the chosen AdSize. The
 * impression fires once per bid through onShown: either when the page finishes loading while the
 * view is already attached, or later when the view is attached. The shown flag keeps those two
 * paths from counting twice. A click on the page fires click tracking before the listener hears of
 * it.
 */
package com.we.sdk.exchange;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.we.sdk.core.api.utils.ScreenUtil;
import com.we.sdk.core.internal.creative.web.CreativeWebView;

import org.json.JSONObject;

/**
 * A banner bought on the exchange: request() bids for its size and floor and loads the winning
 * HTML; it is shown once attached to a window and clicked when its page navigates.
 */
public class ExchangeBannerAd extends FrameLayout {
    /**
     * 320 by 50 dp unless setAdSize is called.
     */
    private AdSize adSize = AdSize.Banner_320_50;
    private float bidFloor;
    private ExchangeAdListener listener;
    private ExchangeBid bid;
    private CreativeWebView webView;
    private boolean shown;

    public ExchangeBannerAd(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setBidFloor(float bidFloor) {
        this.bidFloor = bidFloor;
    }

    public void setListener(ExchangeAdListener listener) {
        this.listener = listener;
    }

    public void request() {
        JSONObject size = new JSONObject();
        try {
            // Sent to the exchange as the extras. ExchangeBid adds the app and floor fields to
            // this same object.
            size.put("width", adSize.getWidth()).put("height", adSize.getHeight());
        } catch (Exception ignored) {
        }
        ExchangeBid.request(getContext(), "banner", bidFloor, size, new ExchangeBid.Callback() {
            @Override
            public void onBid(ExchangeBid winning) {
                bid = winning;
                // A new bid may be counted again, so the flag resets before the old view is torn
                // down.
                shown = false;
                destroy();
                webView = new CreativeWebView(getContext());
                webView.setAdLoadListener(new CreativeWebView.AdLoadListener() {
                    @Override
                    public void onFinishLoad() {
                        listener.onAdLoaded();
                        // If the view is not attached yet, onAttachedToWindow reports the
                        // impression instead.
                        if (isAttachedToWindow()) {
                            onShown();
                        }
                    }

                    @Override
                    public void onFailLoad(int errorCode, String message) {
                        listener.onAdFailedToLoad(new ExchangeAdError(ExchangeAdError.NETWORK_ERROR, message));
                    }
                });
                webView.setAdClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bid.trackClick(getContext());
                        listener.onAdClicked();
                    }
                });
                // Width and height go through ScreenUtil.dip2px, so Banner_300_250 gets a 300 by
                // 250 dp frame in pixels.
                addView(webView, new LayoutParams(ScreenUtil.dip2px(getContext(), adSize.getWidth()),
                        ScreenUtil.dip2px(getContext(), adSize.getHeight())));
                webView.loadHtml(bid.get("html"));
            }

            @Override
            public void onError(ExchangeAdError error) {
                listener.onAdFailedToLoad(error);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Fires as soon as any bid exists, even before its page has finished loading.
        if (bid != null) {
            onShown();
        }
    }

    private void onShown() {
        if (!shown) {
            shown = true;
            bid.trackImpression(getContext());
            listener.onAdShown();
        }
    }

    public String getBannerHtml() {
        // Gives "" when the bid has no html field, and null before any bid.
        return bid != null ? bid.get("html") : null;
    }

    public void destroy() {
        // The bid is kept, so getBannerHtml still answers after destroy.
        if (webView != null) {
            removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
