/*
 * Starts an SdkServer from the JSON fixture, points the SDK at its URL and loads interstitials by
 * ad unit id. Each test then checks the events Ads.Events heard and the requests the server
 * logged. The server is started before init and stopped after each test, so every test begins with
 * an empty request log.
 */
package com.we.sdk.core.internal.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.we.sdk.core.internal.config.model.LineItem;
import com.we.sdk.stubs.server.SdkServer;
import com.we.sdk.testing.Ads;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * J2: a loader fetches its unit from the SDK server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class AdUnitFetchTest {
    private SdkServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Ads.visibleActivity();
        server = new SdkServer(new File(getClass().getResource("/server/data.json").toURI()), 0);
        server.start();
        Ads.init(server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The listener is set before load so that even an early failure is recorded; callers then wait
     * with Ads.await for the number of events they expect.
     */
    private Ads.Events load(BaseAd<?> loader, String adUnitId) {
        Ads.Events events = new Ads.Events();
        loader.setAdListener(events);
        loader.setAdUnitId(adUnitId);
        loader.load();
        return events;
    }

    @Test
    public void knownUnitReachesTheWaterfall() throws Exception {
        InterstitialLoader loader = new InterstitialLoader(activity);
        assertEquals("[loaded]", Ads.await(load(loader, "unit-fill"), 1).toString());
        // The waterfall of unit-fill ends ready on line item li-b, at eCPM 2.5.
        assertEquals("li-b", ((LineItem) loader.getReadyLineItem()).getKey());
        assertEquals(2.5f, ((LineItem) loader.getReadyLineItem()).getEcpm(), 0);

        // The first request is the unit fetch, which carries the unit id and app id as query
        // parameters.
        String fetch = server.getReceived().get(0);
        assertTrue(fetch, fetch.startsWith("GET /adunit?ad_unit_id=unit-fill&app_id=app-1"));
        // Waits up to about a second (100 × 10 ms) for a third request, because the report can
        // arrive after the loaded event.
        for (int i = 0; i < 100 && server.getReceived().size() < 3; i++) {
            Thread.sleep(10);
        }
        assertTrue(server.getReceived().toString(), server.getReceived().get(2).startsWith("POST /report"));
    }

    @Test
    public void unknownOrEmptyUnitFails() throws Exception {
        assertEquals("[failed Internal Error_Failed to get AdUnit._]",
                Ads.await(load(new InterstitialLoader(activity), "unit-missing"), 1).toString());
        assertEquals("[failed Invalid Request_AdUnit is invalid._]",
                Ads.await(load(new InterstitialLoader(activity), "unit-empty"), 1).toString());
    }

    @Test
    public void failedFetchIsRetriedWhenAsked() throws Exception {
        InterstitialLoader loader = new InterstitialLoader(activity);
        // One retry: the failed fetch is repeated within 5000 ms of looper time, which gives two
        // failures and two requests.
        loader.setMaxRetry(1);
        Ads.Events events = load(loader, "unit-missing");
        Ads.await(events, 1);
        Ads.idleFor(5000);
        assertEquals(2, Ads.await(events, 2).size());
        assertEquals(2, server.getReceived().size());

        // After destroy the pending retry must not run; the extra looper time and the sleep give
        // it time to reach the server if it did.
        loader.destroy();
        Ads.idleFor(5000);
        Thread.sleep(300);
        assertEquals("no retry after destroy", 2, server.getReceived().size());
    }

    @Test
    public void noConnectivityIsANetworkError() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the load fails before any request is made, so the server log
        // stays empty.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("[failed Network Error_Network is Not Connected_]",
                Ads.await(load(new InterstitialLoader(activity), "unit-fill"), 1).toString());
        assertTrue(server.getReceived().isEmpty());
    }
}
