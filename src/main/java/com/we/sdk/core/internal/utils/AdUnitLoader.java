/*
 * Builds HTTP requests to the SDK server and runs the ad unit fetch. builder() sets up each
 * request with the shared OkHttpEngine, the debug flag, a cached User-Agent, and the server URL
 * and app id of WeSdk.getDefault(). load issues GET /adunit and passes the parsed AdUnit, or the
 * status code, to its callback. request builds a POST for other callers such as the reporter.
 */
package com.we.sdk.core.internal.utils;

import android.content.Context;
import android.webkit.WebSettings;

import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.internal.config.model.AdUnit;
import com.we.sdk.core.network.http.HttpEngine;
import com.we.sdk.core.network.http.HttpRequest;
import com.we.sdk.core.network.http.HttpResponse;
import com.we.sdk.core.network.http.JsonResponseHandler;
import com.we.sdk.core.network.http.OkHttpEngine;
import com.we.sdk.core.network.http.ResponseListener;

import org.json.JSONObject;

import java.util.Map;

/**
 * Fetches ad unit configs from the SDK's server (WeSdkConfiguration's server address):
 * GET /adunit?app_id=..&ad_unit_id=.. answers the JSON envelope {code, v, data} whose data is the
 * unit, encrypted as DataDecryptor reads it.
 */
public class AdUnitLoader {
    private static final String TAG = "AdUnitLoader";

    private static HttpEngine sEngine;
    private static String sUserAgent;

    public interface AdUnitLoaderCallback<T> {
        void onSuccess(T result);

        void onFailure(int statusCode);
    }

    public static void load(String adUnitId, final AdUnitLoaderCallback<AdUnit> callback) {
        // JsonResponseHandler handles the envelope. parseData turns its decoded data into an
        // AdUnit with AdUnit.fromJson, and onResponse passes that on.
        builder().get("/adunit").addParam("ad_unit_id", adUnitId).build()
                .execute(new JsonResponseHandler<AdUnit>(new ResponseListener<AdUnit>() {
                    @Override
                    public <R extends HttpResponse<AdUnit>> void onResponse(R httpResponse) {
                        callback.onSuccess(httpResponse.data);
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        callback.onFailure(statusCode);
                    }
                }) {
                    @Override
                    public AdUnit parseData(JSONObject decodedData) {
                        return AdUnit.fromJson(decodedData);
                    }
                });
    }

    /**
     * A form post of params to path on the SDK's server.
     */
    public static HttpRequest request(String path, Map<String, Object> params) {
        HttpRequest.Builder builder = builder().post(path);
        // Each map entry becomes a request parameter alongside the app_id that builder adds to
        // every request.
        for (Map.Entry<String, Object> param : params.entrySet()) {
            builder.addParam(param.getKey(), param.getValue());
        }
        return builder.build();
    }

    private static HttpRequest.Builder builder() {
        // The SDK is read on every call, so each request uses the server URL and app id the SDK
        // holds at that moment.
        WeSdk sdk = WeSdk.getDefault();
        Context context = sdk.getContext();
        return new HttpRequest.Builder(context, getEngine())
                .initialize()
                .setDebug(WeSdk.isLogEnable())
                .setDomain(sdk.getServerUrl())
                .addExtraHeader("User-Agent", getUserAgent(context))
                .addExtraParam("app_id", sdk.getAppId());
    }

    /**
     * Creates one engine on first use, which every request then shares; synchronized so that
     * concurrent first calls do not create two.
     */
    private static synchronized HttpEngine getEngine() {
        if (sEngine == null) {
            sEngine = new OkHttpEngine();
        }
        return sEngine;
    }

    /**
     * The system WebView's user agent, or the VM's when there is no WebView.
     */
    public static synchronized String getUserAgent(Context context) {
        // The agent is looked up once and cached for the process; catching Error as well covers
        // devices where the WebView cannot be loaded.
        if (sUserAgent == null) {
            try {
                sUserAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception | Error e) {
                LogUtil.d(TAG, "No WebView user agent: " + e);
            }
            if (sUserAgent == null) {
                // String.valueOf turns a missing http.agent into the text "null", so the cached
                // value is never null and the lookup runs only once.
                sUserAgent = String.valueOf(System.getProperty("http.agent"));
            }
        }
        return sUserAgent;
    }
}
