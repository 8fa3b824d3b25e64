package com.we.sdk.core.internal.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.WeSdkConfiguration;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.tracker.SimpleTrackerListener;
import com.we.sdk.core.api.tracker.TrackerInfo;
import com.we.sdk.core.api.tracker.WeSdkTracker;
import com.we.sdk.core.custom.CustomInterstitial;
import com.we.sdk.core.internal.ad.AdAdapter;
import com.we.sdk.core.internal.config.model.AdUnit;
import com.we.sdk.core.internal.config.model.LineItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The waterfall rules through BaseAd's controllers, with a test-only interstitial adapter that
 * fails its first "fails" loads and then fills.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterfallTest {
    static final Map<String, Integer> loads = new HashMap<>();
    static int created;

    public static class TestInterstitial extends CustomInterstitial {
        private final String id;
        private final int fails;

        public TestInterstitial(Context context, ILineItem lineItem) {
            super(context, lineItem);
            id = ((LineItem) lineItem).getKey();
            fails = Integer.parseInt(lineItem.getServerExtras().get("fails"));
            created++;
        }

        @Override
        protected void loadAd() {
            int n = loads.containsKey(id) ? loads.get(id) + 1 : 1;
            loads.put(id, n);
            if (n > fails) {
                getAdListener().onAdLoaded();
            } else {
                getAdListener().onAdFailedToLoad(AdError.NO_FILL());
            }
        }

        @Override
        protected void show() {
            getAdListener().onAdShown();
        }

        @Override
        protected void destroy() {
        }
    }

    static class TestLoader extends InterstitialLoader {
        TestLoader() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        protected AdAdapter createAdapter(LineItem lineItem) {
            return new TestInterstitial(context, lineItem);
        }
    }

    static class Events implements AdListener {
        final List<String> events = new ArrayList<>();

        public void onAdLoaded() {
            events.add("loaded");
        }

        public void onAdShown() {
            events.add("shown");
        }

        public void onAdClicked() {
            events.add("clicked");
        }

        public void onAdClosed() {
            events.add("closed");
        }

        public void onAdFailedToLoad(AdError adError) {
            events.add("failed " + adError.getCode());
        }
    }

    private final List<String> tracked = new ArrayList<>();
    private final SimpleTrackerListener tracker = new SimpleTrackerListener() {
        @Override
        public void onAdRequest(TrackerInfo info) {
            tracked.add("request " + info.getAdUnitId());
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

    @Before
    public void setUp() {
        loads.clear();
        created = 0;
        WeSdk.getDefault().init(RuntimeEnvironment.getApplication(),
                new WeSdkConfiguration.Builder().setAppId("app").setServerUrl("http://127.0.0.1:1").build());
        WeSdkTracker.getInstance().registerListener(tracker);
    }

    @After
    public void tearDown() {
        WeSdkTracker.getInstance().unRegisterListener(tracker);
    }

    static AdUnit unit(int... fails) throws Exception {
        JSONArray items = new JSONArray();
        for (int i = 0; i < fails.length; i++) {
            items.put(new JSONObject().put("id", "li-" + i).put("network", "CREATIVE").put("ad_type", 2)
                    .put("server_extras", new JSONObject().put("fails", String.valueOf(fails[i]))));
        }
        return AdUnit.fromJson(new JSONObject().put("id", "unit-1").put("name", "Unit").put("line_items", items));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Events load(BaseAd<?> loader) {
        Events events = new Events();
        loader.setAdListener(events);
        loader.load();
        idle();
        return events;
    }

    @Test
    public void fallsThroughToTheNextLineItem() throws Exception {
        TestLoader loader = new TestLoader();
        loader.setAdUnit(unit(1, 0, 0));
        Events events = load(loader);

        assertEquals("[loaded]", events.events.toString());
        assertEquals("li-1", ((LineItem) loader.getReadyLineItem()).getKey());
        assertEquals("[request unit-1, failed, request unit-1, loaded]", tracked.toString());
        assertNull("li-2 is never asked", loads.get("li-2"));

        loader.fetchAdUnit();
        idle();
        assertEquals("[loaded, shown]", events.events.toString());
    }

    @Test
    public void allFailingGivesOneFailure() throws Exception {
        TestLoader loader = new TestLoader();
        loader.setAdUnit(unit(1, 1));
        Events events = load(loader);

        assertEquals("[failed " + AdError.ERROR_CODE_NO_FILL + "]", events.events.toString());
        assertNull(loader.getReadyLineItem());
    }

    @Test
    public void sequenceRetriesTheWaterfall() throws Exception {
        TestLoader loader = new TestLoader();
        loader.setMaxRetry(2);
        loader.setAdUnit(unit(2));
        Events events = load(loader);

        assertEquals("[loaded]", events.events.toString());
        assertEquals(Integer.valueOf(3), loads.get("li-0"));

        TestLoader once = new TestLoader();
        once.setMaxRetry(1);
        once.setAdUnit(unit(5));
        assertEquals("[failed " + AdError.ERROR_CODE_NO_FILL + "]", load(once).events.toString());
    }

    @Test
    public void reuseKeepsALoadedAdapterOnlyWhenAsked() throws Exception {
        TestLoader loader = new TestLoader();
        loader.setPreferSingle();
        loader.setReuseAdapter(true);
        loader.setAdUnit(unit(0));
        assertEquals("[loaded]", load(loader).events.toString());
        assertEquals("[loaded]", load(loader).events.toString());
        assertEquals(1, created);
        assertEquals(Integer.valueOf(1), loads.get("li-0"));

        loader.setReuseAdapter(false);
        assertEquals("[loaded]", load(loader).events.toString());
        assertEquals(2, created);
    }

    @Test
    public void loadBeforeInitFails() throws Exception {
        Field instance = WeSdk.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);

        TestLoader loader = new TestLoader();
        loader.setAdUnit(unit(0));
        final List<String> messages = new ArrayList<>();
        loader.setAdListener(new Events() {
            @Override
            public void onAdFailedToLoad(AdError adError) {
                messages.add(adError.getCode() + " " + adError.getMessage());
            }
        });
        loader.load();
        idle();
        assertEquals("[" + AdError.ERROR_CODE_INVALID_REQUEST + " Invalid Request_Sdk is not initialized._]",
                messages.toString());
        assertEquals(0, created);
    }
}
