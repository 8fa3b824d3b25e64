package com.we.sdk.core.network.http;

import android.content.Context;

import com.we.sdk.core.api.WeSdkConfiguration;

import java.util.Map;

/**
 * Transport used by HttpRequest; it receives the url already joined and the extras already merged.
 */
public interface HttpEngine {
    /**
     * Set up the http client
     * @param context app runtime context
     * @param enableHttps enable https to request
     * @param assetsFile to set up https certificate
     */
    void setupHttps(Context context, boolean enableHttps, String assetsFile) throws WeSdkConfiguration.WeSdkException;

    /**
     * Enable debug status in local sdk
     *
     * @param isDebug debug status
     */
    void setDebug(boolean isDebug);

    /**
     * Enable cache
     *
     * @param enable cache status
     */
    void setCacheEnabled(Context context, boolean enable);

    /**
     * Set cache expiration
     *
     * @param expirationSec cache expiration in seconds
     */
    void setCacheExpiration(Context context, long expirationSec);

    /**
     * Implementations report through the wrapper, which passes only code, headers and body on to
     * the caller.
     */
    void post(Context context, String url, Map<String, String> headers, Map<String, Object> params, HttpRequest.CallbackWrapper callback);

    void get(Context context, String url, Map<String, String> headers, Map<String, Object> params, HttpRequest.CallbackWrapper callback);

    /**
     * Sends body as is, with the given content type, and ignores params.
     */
    void postWithContentType(Context context, String requestUrl, String contentType, Map<String, String> headers, String body, HttpRequest.CallbackWrapper httpCallback);
}
