/*
 * Shows an HTML creative in a transparent, JavaScript-enabled WebView and reports its load state
 * through AdLoadListener. The first page finish or main-frame error decides the outcome, and later
 * ones are ignored. Once the page has loaded, each navigation it asks for is reported to the click
 * listener and handed to UrlHandler instead of loading in the view. loadHtml resets the state, so
 * each call reports once.
 */
package com.we.sdk.core.internal.creative.web;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.we.sdk.core.internal.creative.url.UrlHandler;

/**
 * A WebView for an HTML creative: it tells its load listener when the page has loaded or failed,
 * and treats a navigation after that as a click, opening the URL outside the ad.
 */
public class CreativeWebView extends WebView {
    /** The failure code of a page that could not load, as CreativeHelper.getAdError reads it. */
    public static final int ERROR_NETWORK = 2;

    public interface AdLoadListener {
        void onFinishLoad();

        void onFailLoad(int errorCode, String message);
    }

    private AdLoadListener adLoadListener;
    private View.OnClickListener adClickListener;
    /**
     * Only the client callbacks set these flags, and loadHtml clears them. Each callback checks
     * both flags, so at most one of them is true.
     */
    private boolean loaded;
    private boolean failed;

    public CreativeWebView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!loaded && !failed) {
                    loaded = true;
                    if (adLoadListener != null) {
                        adLoadListener.onFinishLoad();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors for subresources such as images are skipped; only a main-frame failure
                // fails the creative.
                if (!loaded && !failed && request.isForMainFrame()) {
                    failed = true;
                    if (adLoadListener != null) {
                        adLoadListener.onFailLoad(ERROR_NETWORK, String.valueOf(error.getDescription()));
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Before the first page finish, navigations load inside the view, so redirects
                // during the initial load do not count as clicks.
                if (!loaded) {
                    return false;
                }
                if (adClickListener != null) {
                    adClickListener.onClick(CreativeWebView.this);
                }
                new UrlHandler.Builder().addHandler(UrlHandler.DEFAULT).build().handle(getContext(), url);
                // Returning true stops the WebView from navigating itself.
                return true;
            }
        });
    }

    public void setAdLoadListener(AdLoadListener listener) {
        adLoadListener = listener;
    }

    public void setAdClickListener(View.OnClickListener listener) {
        adClickListener = listener;
    }

    public void loadHtml(String html) {
        loaded = false;
        failed = false;
        loadDataWithBaseURL("http://localhost/", html, "text/html", "UTF-8", null);
    }
}
