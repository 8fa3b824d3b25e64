/*
 * Turns a raw HTTP reply into an HttpResponse for a ResponseListener. The body must be JSON with a
 * code, a v and an encrypted data string. The data is decrypted with the SDK app id and passed to
 * the subclass's parseData. Success needs a body code in the 2xx range and no error on the way.
 * Everything else goes through onFailure, which logs and then forwards to the listener.
 */
package com.we.sdk.core.network.http;

import android.os.Looper;

import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.internal.utils.DataDecryptor;

import java.util.Map;

import org.json.JSONObject;

public abstract class JsonResponseHandler<B> implements HttpCallback {
    private ResponseListener listener;

    public JsonResponseHandler(ResponseListener<B> listener) {
        this.listener = listener;
    }

    public abstract B parseData(JSONObject decodedData);

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public final void onSuccess(int statusCode, Map<String, String> headers, String string) {
        HttpResponse<B> response = new HttpResponse<>();
        response.code = statusCode;
        response.headers = headers;
        String errorMessage = null;
        try {
            // The body's code replaces the HTTP status. If code or v is missing, the "" default
            // fails the int cast, the outer catch keeps the message, and response.code holds
            // whatever was last assigned.
            JSONObject resDecode = new JSONObject(string);

            response.code = (int) JsonUtils.getValueOrDefault(resDecode, "code");
            response.version = (int) JsonUtils.getValueOrDefault(resDecode, "v");
            try {
                String dataEncode = (String) JsonUtils.getValueOrDefault(resDecode, "data");
                long startTime = System.currentTimeMillis();
                String dataDecode = DataDecryptor.decrypt(dataEncode, WeSdk.getDefault().getAppId());
                HttpRequest.log("decrypt cost: " + (System.currentTimeMillis() - startTime) + "ms");
                response.data = parseData(new JSONObject(dataDecode));
            } catch (Exception e2) {
                // Missing, undecryptable or unparsable data is a failure, whatever the code says.
                errorMessage = e2.toString();
            }
        } catch (Exception e1) {
            errorMessage = e1.getMessage();
        }

        // code / 100 == 2 accepts 200 through 299: 204 passes, while 302 gives 3 and fails.
        if (response.code / 100 == 2 && errorMessage == null) {
            HttpRequest.log("Success to fetch data in " + (isMainThread() ? "main" : "background")
                    + " thread: " + response.data);
            listener.onResponse(response);
        } else {
            onFailure(response.code, errorMessage);
        }
    }

    @Override
    public final void onFailure(int statusCode, String error) {
        HttpRequest.log("Failed to fetch response data[" + statusCode + "]: " + error);
        listener.onFailure(statusCode, error);
    }
}
