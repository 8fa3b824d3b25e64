/*
 * Drives HttpRequest.Builder with a recording engine that subclasses SslConfigurer. Each test sees
 * which engine method a built request calls, with which URL, headers, params, content type and
 * body, and what reaches the HttpCallback. Builder calls follow an order: initialize or
 * initializeHttps, then setDomain and extras, then post or get, then the request's own headers and
 * params, then build and execute. The last test checks that skipping a step throws
 * WeSdkRuntimeException with a set message and leaves the engine uncalled.
 */
package com.we.sdk.core.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import com.we.sdk.core.api.WeSdkConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    /** Records what HttpRequest hands to its engine. */
    static class RecordingEngine extends SslConfigurer {
        /**
         * Name of the last engine method called; it stays null if none was, which the refusal test
         * relies on.
         */
        String call;
        String url;
        String contentType;
        String body;
        Map<String, String> headers;
        Map<String, Object> params;

        /**
         * The setup hooks do nothing, so only request calls leave a trace.
         */
        @Override
        public void setDebug(boolean isDebug) {
        }

        @Override
        public void setCacheEnabled(Context context, boolean enable) {
        }

        @Override
        public void setCacheExpiration(Context context, long expirationSec) {
        }

        /**
         * Answers at once with 200 and body ok, passing the request headers back as response
         * headers.
         */
        @Override
        public void post(Context context, String url, Map<String, String> headers, Map<String, Object> params, HttpRequest.CallbackWrapper callback) {
            record("post", url, headers, params);
            callback.onSuccess(url, 200, headers, "ok");
        }

        /**
         * get always fails with 404 missing, so both the success and failure paths reach the
         * callback.
         */
        @Override
        public void get(Context context, String url, Map<String, String> headers, Map<String, Object> params, HttpRequest.CallbackWrapper callback) {
            record("get", url, headers, params);
            callback.onFailure(url, 404, "missing");
        }

        /**
         * Records without calling back; the test only checks what was sent.
         */
        @Override
        public void postWithContentType(Context context, String requestUrl, String contentType, Map<String, String> headers, String body, HttpRequest.CallbackWrapper callback) {
            record("postWithContentType", requestUrl, headers, null);
            this.contentType = contentType;
            this.body = body;
        }

        /**
         * Overwrites the previous record, so each assertion sees only the latest call.
         */
        private void record(String call, String url, Map<String, String> headers, Map<String, Object> params) {
            this.call = call;
            this.url = url;
            this.headers = headers;
            this.params = params;
        }
    }

    /**
     * Appends one line per callback, so the list shows the order and count of results.
     */
    static class RecordingCallback implements HttpCallback {
        final List<String> events = new ArrayList<>();

        @Override
        public void onSuccess(int code, Map<String, String> headers, String string) {
            events.add("success " + code + " " + string);
        }

        @Override
        public void onFailure(int code, String msg) {
            events.add("failure " + code + " " + msg);
        }
    }

    @Test
    public void postJoinsUrlAndMergesExtras() {
        RecordingEngine engine = new RecordingEngine();
        RecordingCallback callback = new RecordingCallback();
        // The Context is null, which the recording engine never reads.
        new HttpRequest.Builder(null, engine).initialize()
                .setDomain("http://127.0.0.1:8080")
                .addExtraHeader("h", "extra")
                .addExtraParam("p", "extra")
                .post("/adunit")
                .addHeader("h", "own")
                .addHeader("k", "v")
                .addParam("p", "own")
                .addParam("q", 1)
                .build().execute(callback);

        assertEquals("post", engine.call);
        assertEquals("http://127.0.0.1:8080/adunit", engine.url);
        // Extras win over the request's own values for the same key: h and p keep extra, while k
        // and q, set only on the request, pass through.
        assertEquals("extra", engine.headers.get("h"));
        assertEquals("v", engine.headers.get("k"));
        assertEquals("extra", engine.params.get("p"));
        assertEquals(1, engine.params.get("q"));
        assertEquals("[success 200 ok]", callback.events.toString());
    }

    @Test
    public void getSendsParamsUnlessItCarriesABody() {
        RecordingEngine engine = new RecordingEngine();
        RecordingCallback callback = new RecordingCallback();
        HttpRequest.Builder builder = new HttpRequest.Builder(null, engine).initialize()
                .setDomain("http://127.0.0.1:8080");

        builder.get().addParam("a", "b").build().execute(callback);
        assertEquals("get", engine.call);
        // get() without a path sends to the bare domain, and its params go through the engine's
        // get.
        assertEquals("http://127.0.0.1:8080", engine.url);
        assertEquals("[failure 404 missing]", callback.events.toString());

        // A body turns the get into postWithContentType with a JSON content type, sent to the
        // domain plus /bid.
        builder.get("/bid").setBody("{}").build().execute(callback);
        assertEquals("postWithContentType", engine.call);
        assertEquals("http://127.0.0.1:8080/bid", engine.url);
        assertEquals("application/json; charset=UTF-8", engine.contentType);
        assertEquals("{}", engine.body);
    }

    @Test
    public void refusesToExecuteWithoutSetupMethodOrDomain() {
        // loadDefaultCertificate throwing during initializeHttps(true) makes the request refuse
        // with Failed to createHttpClient before any engine call.
        RecordingEngine failing = new RecordingEngine() {
            @Override
            public void loadDefaultCertificate(Context context) {
                throw new IllegalStateException("no certificate");
            }
        };
        expectRefusal(new HttpRequest.Builder(null, failing).initializeHttps(true)
                .setDomain("http://127.0.0.1:8080").post(), "Failed to createHttpClient.");
        assertNull(failing.call);

        RecordingEngine engine = new RecordingEngine();
        // Without an initialize step the message is the same; initialize without post or get, and
        // get without setDomain, each give their own message.
        expectRefusal(new HttpRequest.Builder(null, engine).setDomain("http://127.0.0.1:8080"),
                "Failed to createHttpClient.");
        expectRefusal(new HttpRequest.Builder(null, engine).initialize()
                .setDomain("http://127.0.0.1:8080"), "You must be call post/get method!");
        expectRefusal(new HttpRequest.Builder(null, engine).initialize().get(), "DomainUrl is null");
        assertNull(engine.call);
    }

    /**
     * Only WeSdkRuntimeException counts as a refusal, from either build or execute, and its
     * message must match exactly; reaching fail means the request ran.
     */
    private static void expectRefusal(HttpRequest.Builder builder, String message) {
        try {
            builder.build().execute(new RecordingCallback());
            fail("executed: " + message);
        } catch (WeSdkConfiguration.WeSdkRuntimeException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
