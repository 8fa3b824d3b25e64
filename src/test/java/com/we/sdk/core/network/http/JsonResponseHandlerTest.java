/*
 * Feeds raw response bodies to a JsonResponseHandler whose listener records each callback as one
 * string, then checks which callback a body leads to. parseData is overridden to return the
 * decoded JSON's text, so a response entry would hold the code, the version and that text.
 */
package com.we.sdk.core.network.http;

import static org.junit.Assert.assertEquals;

import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.WeSdkConfiguration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonResponseHandlerTest {

    /**
     * Initialises the default SDK with app id app-1, then calls onSuccess directly with status 200
     * and a null second argument. The returned list holds only the callbacks made before onSuccess
     * returns.
     */
    private static List<String> handle(String body) {
        WeSdk.getDefault().init(RuntimeEnvironment.getApplication(),
                new WeSdkConfiguration.Builder().setAppId("app-1").build());
        final List<String> results = new ArrayList<>();
        new JsonResponseHandler<String>(new ResponseListener<String>() {
            @Override
            public <R extends HttpResponse<String>> void onResponse(R response) {
                results.add("response " + response.code + " v" + response.version + " " + response.data);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                results.add("failure " + statusCode);
            }
        }) {
            @Override
            public String parseData(JSONObject decodedData) {
                return decodedData.toString();
            }
        }.onSuccess(200, null, body);
        return results;
    }

    @Test
    public void badDataOrBodyIsAFailure() {
        // A JSON body whose own code is 204 is expected as failure 204, carrying the body's code
        // rather than the HTTP 200. A body that is not JSON is expected as failure 200.
        assertEquals("[failure 204]", handle("{\"code\":204,\"v\":2,\"data\":\"not encrypted\"}").toString());
        assertEquals("[failure 200]", handle("<html>busy</html>").toString());
    }
}
