/*
 * Receives either the parsed HttpResponse or a status code with error text.
 */
package com.we.sdk.core.network.http;

public interface ResponseListener<B> {
    <R extends HttpResponse<B>> void onResponse(R httpResponse);
    void onFailure(int statusCode, String error);
}
