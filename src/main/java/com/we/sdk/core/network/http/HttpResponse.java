/*
 * Response holding the reply headers and the parsed body data; toString prints code, version,
 * headers and data.
 */
package com.we.sdk.core.network.http;

import java.util.Map;

public class HttpResponse<R> extends BaseResponse {
    public Map<String, String> headers;
    // data
    public R data;

    @Override
    public String toString() {
        return "[ code: " + code + ", v: " + version + ", header: " + headers + ", data: " + data + " ]";
    }
}
