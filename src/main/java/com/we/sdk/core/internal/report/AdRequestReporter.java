/*
 * Posts a line item request's report map to the SDK server's /report path through
 * AdUnitLoader.request and only logs the outcome. The caller gets no result, and a failed report
 * is not retried here.
 */
package com.we.sdk.core.internal.report;

import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.internal.utils.AdUnitLoader;
import com.we.sdk.core.network.http.HttpCallback;

import java.util.Map;

/**
 * Tells the SDK's server of each line item request, fire and forget.
 */
public class AdRequestReporter {
    private static final String TAG = "AdRequestReporter";

    public static void report(Map<String, Object> reportInfo) {
        try {
            AdUnitLoader.request("/report", reportInfo).execute(new HttpCallback() {
                @Override
                public void onSuccess(int code, Map<String, String> headers, String string) {
                    LogUtil.d(TAG, "reported, code " + code);
                }

                @Override
                public void onFailure(int code, String msg) {
                    LogUtil.d(TAG, "report failed[" + code + "]: " + msg);
                }
            });
        } catch (RuntimeException e) {
            // A RuntimeException while building or starting the request is only logged and does
            // not reach the caller.
            LogUtil.e(TAG, "report failed", e);
        }
    }
}
