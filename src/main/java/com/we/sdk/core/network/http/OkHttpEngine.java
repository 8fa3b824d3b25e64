/*
 * Sends the SDK's HTTP requests through one OkHttp client and reports each result to an
 * HttpRequest.CallbackWrapper on OkHttp's worker thread, not the main thread. get, post and
 * postWithContentType each build a request with the shared header helper and pass it to enqueue.
 * enqueue reads the whole body and sorts success from failure by status. The client is replaced
 * once, when caching is first enabled, so later calls use the cached client. The expiration set by
 * setCacheExpiration affects only get.
 */
package com.we.sdk.core.network.http;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The SDK's HttpEngine: OkHttp, answering on OkHttp's threads through the CallbackWrapper.
 */
public class OkHttpEngine extends SslConfigurer {
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes of disk cache.
     */
    private static final long CACHE_SIZE = 5 * 1024 * 1024;

    /**
     * 15-second connect and read timeouts. newBuilder in setCacheEnabled carries them over to the
     * cached client.
     */
    private OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private boolean cacheEnabled;
    private long cacheExpirationSec;

    @Override
    public void setDebug(boolean isDebug) {
    }

    @Override
    public void setCacheEnabled(Context context, boolean enable) {
        cacheEnabled = enable;
        // The cache is attached at most once and needs a context for its directory. Turning
        // caching off only clears the flag, so the client keeps its cache but get stops adding
        // max-age.
        if (enable && client.cache() == null && context != null) {
            client = client.newBuilder()
                    .cache(new Cache(new File(context.getCacheDir(), "wesdk-http"), CACHE_SIZE))
                    .build();
        }
    }

    @Override
    public void setCacheExpiration(Context context, long expirationSec) {
        // Only stored here. get reads it, and only when caching is on and the value is positive.
        cacheExpirationSec = expirationSec;
    }

    @Override
    public void get(Context context, String url, Map<String, String> headers, Map<String, Object> params, HttpRequest.CallbackWrapper callback) {
        Request.Builder builder = request(HttpUtils.appendParams(url, params), headers);
        // For example, cacheExpirationSec 600 adds Cache-Control max-age=600. The long is narrowed
        // to int.
        if (cacheEnabled && cacheExpirationSec > 0) {
            builder.cacheControl(new CacheControl.Builder().maxAge((int) cacheExpirationSec, TimeUnit.SECONDS).build());
        }
        enqueue(builder.get().build(), callback);
    }

    @Override
    public void post(Context context, String url, Map<String, String> headers, Map<String, Object> params, HttpRequest.CallbackWrapper callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Every value is sent as its String.valueOf text, so a null value becomes "null"
                // and numbers keep their decimal form.
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        enqueue(request(url, headers).post(form.build()).build(), callback);
    }

    @Override
    public void postWithContentType(Context context, String requestUrl, String contentType, Map<String, String> headers, String body, HttpRequest.CallbackWrapper callback) {
        RequestBody requestBody = RequestBody.create(MediaType.parse(contentType), body);
        enqueue(request(requestUrl, headers).post(requestBody).build(), callback);
    }

    private static Request.Builder request(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header() replaces any earlier value of the same name instead of adding a second
                // one.
                builder.header(header.getKey(), header.getValue());
            }
        }
        return builder;
    }

    private void enqueue(final Request request, final HttpRequest.CallbackWrapper callback) {
        HttpRequest.log("request: " + request.method() + " " + request.url());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // -1 marks a transport failure with no HTTP status. ExchangeBid maps negative
                // codes to NETWORK_ERROR.
                callback.onFailure(request.url().toString(), -1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body after it is read fully into memory.
                try (ResponseBody body = response.body()) {
                    byte[] bytes = body != null ? body.bytes() : new byte[0];
                    String string = new String(bytes, HttpUtils.getCharset(body != null ? body.contentType() : null));
                    Map<String, String> headers = new HashMap<>();
                    // response.header(name) gives the last value, so a header sent several times
                    // keeps only one entry.
                    for (String name : response.headers().names()) {
                        headers.put(name, response.header(name));
                    }
                    // isSuccessful is true for statuses 200 to 299. That includes a 204 with no
                    // body, which arrives as an empty string.
                    if (response.isSuccessful()) {
                        callback.onSuccess(request.url().toString(), response.code(), headers, string);
                    } else {
                        callback.onFailure(request.url().toString(), response.code(), string);
                    }
                } catch (IOException e) {
                    // A failure while reading the body is reported with the status the server
                    // already sent.
                    callback.onFailure(request.url().toString(), response.code(), e.toString());
                }
            }
        });
    }
}
