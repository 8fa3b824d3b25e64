/*
 * Assembles one HTTP request with a fluent Builder and hands it to an HttpEngine. The Builder
 * first sets up the engine (HTTPS, debug, cache). Then get() or post() resets the per-request
 * state and picks the method, and headers, params and body are added after that. build() copies
 * the builder's fields into an HttpRequest, with the maps passed by reference. execute() checks
 * that state, joins the domain and path, merges in the extra headers and params, wraps the
 * callback and calls the matching engine method.
 */
package com.we.sdk.core.network.http;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.we.sdk.core.api.WeSdkConfiguration;
import com.we.sdk.core.api.utils.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {
    /**
     * Static, so one Builder.setDebug call turns on verbose logging for every request in the
     * process; it also forces the short cache expiry in setCacheExpiration.
     */
    private static boolean debugEnabled;

    /*
     * Client params
     */
    protected HttpEngine engine;
    protected Context context;
    /**
     * True only if the builder's setupHttps call succeeded; execute refuses to run otherwise.
     */
    private boolean created;
    /*
     * Request params
     */
    private String domain;
    private String path;
    // post content type
    private String contentType;
    private String body;
    private Map<String, String> headers;
    private Map<String, Object> params;
    /*
     * Extra params
     */
    private int method = -1;
    /**
     * Common headers and params that execute merges over the per-request ones; reset() does not
     * clear them, so they apply to every request built from the same Builder.
     */
    private Map<String, String> extraHeaders;
    private Map<String, Object> extraParams;

    /**
     * Holds the builder's maps by reference, so the merges in execute write into the builder's own
     * header and param maps until the next get() or post() replaces them. A null engine fails here
     * rather than at execute.
     */
    private HttpRequest(Builder builder) {
        context = builder.context;
        engine = builder.engine;
        if (engine == null) {
            throw new WeSdkConfiguration.WeSdkRuntimeException("IHttpRequest is null!");
        }
        created = builder.initialized;
        // Request params
        domain = builder.domain;
        path = builder.path;
        contentType = builder.contentType;
        body = builder.body;
        headers = builder.headers;
        params = builder.params;
        // extra headers/params
        extraHeaders = builder.extraHeaders;
        extraParams = builder.extraParams;
        // post/get
        method = builder.method;
    }

    /**
     * Writes only when the debug flag is on or the platform enables VERBOSE for the wemob-http
     * tag.
     */
    public static void log(String msg) {
        if (debugEnabled || Log.isLoggable("wemob-http", Log.VERBOSE)) {
            Log.v("wemob-http", msg, null);
        }
    }

    /**
     * Throws unless a successful initialize call and a get() or post() came first. Extra entries
     * are put last, so they overwrite request entries with the same key.
     */
    public void execute(HttpCallback callback) {
        // step-1: check status
        if (!created) {
            throw new WeSdkConfiguration.WeSdkRuntimeException("Failed to createHttpClient.");
        }

        if (method == -1) {
            throw new WeSdkConfiguration.WeSdkRuntimeException("You must be call post/get method!");
        }
        // step-2: build url: domain + path
        String url = buildUrl(domain, path);

        // step-3: add extra common params/header
        try {
            // An extra header replaces any request header with the same key.
            for (String key : extraHeaders.keySet()) {
                String dataValue = extraHeaders.get(key);
                headers.put(key, dataValue);
            }
        } catch (Exception ignored) {
        }
        try {
            for (String key : extraParams.keySet()) {
                Object dataValue = extraParams.get(key);
                params.put(key, dataValue);
            }
        } catch (Exception ignored) {
        }
        HttpRequest.CallbackWrapper cb = new HttpRequest.CallbackWrapper(callback);
        // method 0: get, 1: post
        if (method == 0) {
            // reset() defaults contentType to JSON, so a GET given a non-empty body goes to the
            // engine's postWithContentType with that body instead of get; without a body it stays
            // a GET with params.
            if (!TextUtils.isEmpty(contentType) && !TextUtils.isEmpty(body)) {
                postWithContentType(url, contentType, headers, body, cb);
            } else {
                get(url, headers, params, cb);
            }
        } else if (method == 1) {
            // Only the params map is passed on this path; body and contentType are not forwarded.
            post(url, headers, params, cb);
        } else {
            throw new WeSdkConfiguration.WeSdkRuntimeException("Call unknown http method: " + method);
        }
    }

    /**
     * Joins by plain concatenation with no separator handling: domain "host" and path "/v1" give
     * "host/v1", and an empty or null path returns the domain alone. An empty domain throws.
     */
    private String buildUrl(String domainUrl, String reqPath) {
        if (TextUtils.isEmpty(domainUrl)) {
            throw new WeSdkConfiguration.WeSdkRuntimeException("DomainUrl is null");
        }
        if (!TextUtils.isEmpty(reqPath)) {
            domainUrl += reqPath;
        }
        return domainUrl;
    }

    private void post(final String url, final Map<String, String> headers,
                      final Map<String, Object> params, final CallbackWrapper callback) {
        engine.post(context, url, headers, params, callback);
    }

    private void get(final String url, final Map<String, String> headers,
                     final Map<String, Object> params, final CallbackWrapper callback) {
        engine.get(context, url, headers, params, callback);
    }

    private void postWithContentType(String url, String contentType,
                                     final Map<String, String> headers, final String body, final CallbackWrapper callback) {
        engine.postWithContentType(context, url, contentType, headers, body, callback);
    }

    /**
     * Adapts the engine's callbacks, which also carry the request URL, to HttpCallback by dropping
     * the URL.
     */
    public static class CallbackWrapper {
        private HttpCallback callback;

        public CallbackWrapper(HttpCallback cb) {
            callback = cb;
        }

        public void onFailure(String url, int code, String error) {
            callback.onFailure(code, error);
        }

        public void onSuccess(String requestUrl, int code, Map<String, String> headers, String string) {
            callback.onSuccess(code, headers, string);
        }
    }

    /**
     * Keeps engine setup and request state. Call get() or post() before addHeader, addParam or
     * setBody, because only reset() creates the header and param maps (addHeader on the null map
     * throws) and reset() discards an earlier body.
     */
    public static class Builder {
        private Context context;
        private HttpEngine engine;
        /*
         * Request params
         */
        private String domain;
        private String path;
        // post content type
        private String contentType;
        private String body;
        private Map<String, String> headers;
        private Map<String, Object> params;
        /*
         * Extra params
         */
        private Map<String, String> extraHeaders = new LinkedHashMap<>();
        // 通用公共的参数，后面会添加到params中
        private Map<String, Object> extraParams = new LinkedHashMap<>();
        /**
         * Once set it stays true, so one Builder can build many requests without initializing
         * again.
         */
        private boolean initialized;
        private int method = -1;

        public Builder(Context context, HttpEngine engine) {
            this.context = context;
            this.engine = engine;
        }

        /**
         * Runs at the start of every get()/post(): anything added earlier with addHeader, addParam
         * or setBody is dropped, while domain, the extra maps and initialized are kept.
         */
        private void reset() {
            method = -1;
            path = null;
            contentType = "application/json; charset=UTF-8";
            body = null;
            headers = new LinkedHashMap<>();
            params = new LinkedHashMap<>();
        }

        public Builder initialize() {
            return initializeHttps(false);
        }

        public Builder initializeHttps(boolean https) {
            return initializeHttpsWithCert(https, null);
        }

        /**
         * A failed setupHttps is only logged and initialized is not set, so execute on a request
         * built from a never-initialized Builder throws.
         */
        public Builder initializeHttpsWithCert(boolean https, @Nullable String certFileName) {
            try {
                engine.setupHttps(context, https, certFileName);
                initialized = true;
            } catch (WeSdkConfiguration.WeSdkException e) {
                LogUtil.e("wemob-http", "createHttpClient error: ", e);
            }
            return this;
        }

        /**
         * Sets the static flag, which affects every HttpRequest and later setCacheExpiration
         * calls, and passes it on to the engine.
         */
        public Builder setDebug(boolean enable) {
            debugEnabled = enable;
            engine.setDebug(enable);
            return this;
        }

        public Builder get() {
            return get("");
        }

        /**
         * Method code 0 is read as GET in execute.
         */
        public Builder get(String reqPath) {
            reset();
            path = reqPath;
            method = 0;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder post() {
            return post("");
        }

        /**
         * Method code 1 is read as POST in execute.
         */
        public Builder post(String reqPath) {
            reset();
            path = reqPath;
            method = 1;
            return this;
        }

        public Builder setDomain(final String domain) {
            this.domain = domain;
            return this;
        }

        public Builder addExtraHeader(final String key, final String value) {
            this.extraHeaders.put(key, value);
            return this;
        }

        public Builder addExtraParam(final String key, final Object value) {
            this.extraParams.put(key, value);
            return this;
        }

        public Builder addHeader(final String key, final String value) {
            headers.put(key, value);
            return this;
        }

        public Builder addParam(final String key, final Object value) {
            params.put(key, value);
            return this;
        }

        public Builder enableCache(boolean enable) {
            engine.setCacheEnabled(context, enable);
            return this;
        }

        /**
         * The debug check runs first, so it wins over the zero check: setCacheExpiration(0) gives
         * 900 without debug and 30 with it, and setCacheExpiration(60) gives 60 only when debug is
         * off.
         */
        public Builder setCacheExpiration(long expirationSec) {
            // short expiration while debugging, default when unset
            if (debugEnabled) {
                expirationSec = 30L;
            }
            if (expirationSec == 0) {
                expirationSec = 900L;
            }
            log("cacheExpirationSec: " + expirationSec + "s");
            engine.setCacheExpiration(context, expirationSec);
            return this;
        }

        /**
         * Only a missing engine is checked here; method and initialization are checked in execute.
         */
        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
