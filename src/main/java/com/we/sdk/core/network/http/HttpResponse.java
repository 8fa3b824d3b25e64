package com.we.sdk.core.network.http;

import java.util.Map;

public class HttpResponse<R> extends BaseResponse {
    public Map<String, String> headers;
    // data
    public R data;

    @Override
    public String toString() {
        // Format: "[ code: 200, v: 1, header: {...}, data: ... ]".
        String cd = "code: " + code;
        String v = ", v: " + version;
        String header = ", header: " + headers;
        String dt = ", data: " + data;
        return "[ " + cd + v + header + dt + " ]";
    }
}
