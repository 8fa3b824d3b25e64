/*
 * Base HttpEngine that implements only setupHttps. It does nothing unless HTTPS is requested; then
 * it loads the named certificate, or the default one when the name is empty, and wraps any
 * exception as WeSdkException. Both loaders are empty here, for subclasses to override.
 */
package com.we.sdk.core.network.http;

import android.content.Context;
import android.text.TextUtils;

import com.we.sdk.core.api.WeSdkConfiguration;

public abstract class SslConfigurer implements HttpEngine {

    /**
     * Load certificate for https
     */
    @Override
    public void setupHttps(Context context, boolean isHttps, String certFile) throws WeSdkConfiguration.WeSdkException {
        HttpRequest.log("context: " + context + ", isHttps: " + isHttps + ", certFileName: " + certFile);
        if (!isHttps) {
            return;
        }
        try {
            if (TextUtils.isEmpty(certFile)) {
                loadDefaultCertificate(context);
            } else {
                loadCertificate(context, certFile);
            }
        } catch (Exception e) {
            throw new WeSdkConfiguration.WeSdkException(e.toString());
        }
    }

    public void loadDefaultCertificate(Context context) throws WeSdkConfiguration.WeSdkException {
    }

    public void loadCertificate(Context context, String filename) throws WeSdkConfiguration.WeSdkException {
    }
}
