/*
 * Receives an HTTP status with headers and body text, or a failure code with its message.
 */
package com.we.sdk.core.network.http;

import java.util.Map;

public interface HttpCallback {
    void onSuccess(int code, Map<String, String> headers, String string);

    void onFailure(int code, String msg);
}
