/*
 * Builds ad units from GDT interstitial line items in code and runs them through
 * InterstitialLoader. The tests check waterfall order, a single failure when nothing fills,
 * retries, adapter reuse and the refusal to load before SDK init. The tracker listener records
 * request, failed and loaded for each line item, while Ads.Events records what the app listener
 * hears, so each test compares both.
 */
package com.we.sdk.core.internal.loader;

import static com.we.sdk.testing.Ads.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.tracker.SimpleTrackerListener;
import com.we.sdk.core.api.tracker.TrackerInfo;
import com.we.sdk.core.api.tracker.WeSdkTracker;
import com.we.sdk.core.internal.config.model.AdUnit;
import com.we.sdk.core.internal.config.model.LineItem;
import com.we.sdk.testing.Ads;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The waterfall rules through BaseAd's controllers and the adapter factory, with GDT interstitial
 * line items: the GDT stand-in fails one with an empty placement id and fills a valid one.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterfallTest {
    /**
     * Collects across all the loads within one test; JUnit builds a new test instance for each
     * test, so it starts empty each time.
     */
    private final List<String> tracked = new ArrayList<>();
    private final SimpleTrackerListener tracker = new SimpleTrackerListener() {
        @Override
        public void onAdRequest(TrackerInfo info) {
            tracked.add("request");
        }

        @Override
        public void onAdFailedToLoad(TrackerInfo info) {
            tracked.add("failed");
        }

        @Override
        public void onAdLoaded(TrackerInfo info) {
            tracked.add("loaded");
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        Ads.init("http://127.0.0.1:1");
        activity = Ads.visibleActivity();
        WeSdkTracker.getInstance().registerListener(tracker);
    }

    @After
    public void tearDown() {
        WeSdkTracker.getInstance().unRegisterListener(tracker);
    }

    /**
     * Only the key and the placement differ between line items: pos-9 when fills is true,
     * otherwise the empty string.
     */
    private static JSONObject gdt(String id, boolean fills) throws Exception {
        return Ads.lineItem(id, "GDT", 2, "app_id", "gdt-app", "pos_id", fills ? "pos-9" : "", "interstitial_mode", "1");
    }

    private static Ads.Events load(BaseAd<?> loader, AdUnit adUnit) {
        Ads.Events events = new Ads.Events();
        loader.setAdListener(events);
        loader.setAdUnit(adUnit);
        loader.load();
        idle();
        return events;
    }

    @Test
    public void fallsThroughToTheNextLineItem() throws Exception {
        InterstitialLoader loader = new InterstitialLoader(activity);
        // li-1 fails, so li-2 is asked and fills, and loading stops there.
        Ads.Events events = load(loader, Ads.unitOf(gdt("li-1", false), gdt("li-2", true), gdt("li-3", true)));

        assertEquals("[loaded]", events.toString());
        assertEquals("li-2", ((LineItem) loader.getReadyLineItem()).getKey());
        assertEquals("li-3 is never asked", "[request, failed, request, loaded]", tracked.toString());

        // Showing uses li-2, the line item that filled.
        loader.fetchAdUnit();
        idle();
        assertEquals("[loaded, shown]", events.toString());
    }

    @Test
    public void allFailingGivesOneFailure() throws Exception {
        InterstitialLoader loader = new InterstitialLoader(activity);
        Ads.Events events = load(loader, Ads.unitOf(gdt("li-1", false), gdt("li-2", false)));

        // Each line item's failure reaches only the tracker; the app listener gets one No Fill
        // after the last one.
        assertEquals("[failed No Fill_null_No line item filled]", events.toString());
        assertNull(loader.getReadyLineItem());
    }

    @Test
    public void sequenceRetriesTheWaterfallThenFailsOnce() throws Exception {
        InterstitialLoader loader = new InterstitialLoader(activity);
        // Max retry 2 means three passes over the one-item waterfall: three request/failed pairs,
        // yet still one failure to the app.
        loader.setMaxRetry(2);
        Ads.Events events = load(loader, Ads.unitOf(gdt("li-1", false)));

        assertEquals("[failed No Fill_null_No line item filled]", events.toString());
        assertEquals("[request, failed, request, failed, request, failed]", tracked.toString());
    }

    @Test
    public void reuseKeepsALoadedAdapterOnlyWhenAsked() throws Exception {
        InterstitialLoader loader = new InterstitialLoader(activity);
        // With a single preferred line item and reuse on, the second load takes the adapter
        // already loaded, so no new request is tracked.
        loader.setPreferSingle();
        loader.setReuseAdapter(true);
        AdUnit adUnit = Ads.unitOf(gdt("li-1", true));
        assertEquals("[loaded]", load(loader, adUnit).toString());
        assertEquals("[loaded]", load(loader, adUnit).toString());
        assertEquals("[request, loaded]", tracked.toString());

        // With reuse off, the same unit is requested and loaded again.
        loader.setReuseAdapter(false);
        assertEquals("[loaded]", load(loader, adUnit).toString());
        assertEquals("[request, loaded, request, loaded]", tracked.toString());
    }

    @Test
    public void loadBeforeInitFails() throws Exception {
        // Clears the WeSdk singleton by reflection so the SDK looks uninitialized; the load must
        // fail with Invalid Request before any line item is requested, which leaves the tracker
        // empty.
        Field instance = WeSdk.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);

        Ads.Events events = load(new InterstitialLoader(activity), Ads.unitOf(gdt("li-1", true)));
        assertEquals("[failed Invalid Request_Sdk is not initialized._]", events.toString());
        assertEquals("[]", tracked.toString());
    }
}
