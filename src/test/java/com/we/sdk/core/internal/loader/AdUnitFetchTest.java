package com.we.sdk.core.internal.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.WeSdkConfiguration;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.internal.config.model.LineItem;
import com.we.sdk.stubs.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * J2: a loader fetches its unit from the SDK server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class AdUnitFetchTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        WaterfallTest.loads.clear();
        server = new SdkServer(new File(getClass().getResource("/server/data.json").toURI()), 0);
        server.start();
        WeSdk.getDefault().init(RuntimeEnvironment.getApplication(), new WeSdkConfiguration.Builder()
                .setAppId("app-1").setServerUrl(server.getUrl()).build());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the listener has heard count events. */
    static List<String> await(WaterfallTest.Events events, int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return events.events;
    }

    private WaterfallTest.Events load(BaseAd<?> loader, String adUnitId) {
        WaterfallTest.Events events = new WaterfallTest.Events() {
            @Override
            public void onAdFailedToLoad(AdError adError) {
                events.add(adError.getCode() + " " + adError.getMessage());
            }
        };
        loader.setAdListener(events);
        loader.setAdUnitId(adUnitId);
        loader.load();
        return events;
    }

    @Test
    public void knownUnitReachesTheWaterfall() throws Exception {
        WaterfallTest.TestLoader loader = new WaterfallTest.TestLoader();
        assertEquals("[loaded]", await(load(loader, "unit-fill"), 1).toString());
        assertEquals("li-b", ((LineItem) loader.getReadyLineItem()).getKey());
        assertEquals(2.5f, ((LineItem) loader.getAdapters().get(0).getReadyLineItem()).getEcpm(), 0);

        String fetch = server.getReceived().get(0);
        assertTrue(fetch, fetch.startsWith("GET /adunit?ad_unit_id=unit-fill&app_id=app-1"));
        for (int i = 0; i < 100 && server.getReceived().size() < 3; i++) {
            Thread.sleep(10);
        }
        assertTrue(server.getReceived().toString(), server.getReceived().get(2).startsWith("POST /report"));
    }

    @Test
    public void unknownOrEmptyUnitFails() throws Exception {
        assertEquals("[" + AdError.ERROR_CODE_INTERNAL_ERROR + " Internal Error_Failed to get AdUnit._]",
                await(load(new WaterfallTest.TestLoader(), "unit-missing"), 1).toString());
        assertEquals("[" + AdError.ERROR_CODE_INVALID_REQUEST + " Invalid Request_AdUnit is invalid._]",
                await(load(new WaterfallTest.TestLoader(), "unit-empty"), 1).toString());
    }

    @Test
    public void failedFetchIsRetriedWhenAsked() throws Exception {
        WaterfallTest.TestLoader loader = new WaterfallTest.TestLoader();
        loader.setMaxRetry(1);
        WaterfallTest.Events events = load(loader, "unit-missing");
        await(events, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, await(events, 2).size());
        assertEquals(2, server.getReceived().size());
    }

    @Test
    public void noConnectivityIsANetworkError() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("[" + AdError.ERROR_CODE_NETWORK_ERROR + " Network Error_Network is Not Connected_]",
                await(load(new WaterfallTest.TestLoader(), "unit-fill"), 1).toString());
        assertTrue(server.getReceived().isEmpty());
    }
}
