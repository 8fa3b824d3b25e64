/*
 * Exercises native rendering on a visible activity. Each test gives a loader an ad unit with one
 * creative line item whose JSON carries a title, body, call to action, icon, image, rating and
 * advertiser, loads it, drains the main looper, then inspects the views produced. setUp must run
 * first so the SDK is initialized and an activity exists before any loader is built. The tests
 * cover every bundled template, a consume limit, a sequence layout policy over a list loader, and
 * a native line item rendered inside a banner while call-show tracker events are counted.
 */
package com.we.sdk.core.api.ad.nativead;

import static com.we.sdk.testing.Ads.findText;
import static com.we.sdk.testing.Ads.idle;
import static com.we.sdk.testing.Ads.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.we.sdk.R;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.ad.nativead.layout.SequenceNativeAdLayoutPolicy;
import com.we.sdk.core.api.tracker.SimpleTrackerListener;
import com.we.sdk.core.api.tracker.TrackerInfo;
import com.we.sdk.core.api.tracker.WeSdkTracker;
import com.we.sdk.core.internal.loader.BannerLoader;
import com.we.sdk.core.internal.loader.BaseAd;
import com.we.sdk.core.internal.loader.NativeListLoader;
import com.we.sdk.core.internal.loader.NativeLoader;
import com.we.sdk.testing.Ads;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The bundled native templates, layout policies and native line items in a banner, with the SDK's
 * own native creative.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeLayoutsTest {
    /**
     * Replaced in setUp before every test; all loaders and screens below are built against it.
     */
    private Activity activity;

    @Before
    public void setUp() {
        Ads.init("http://127.0.0.1:1");
        activity = Ads.visibleActivity();
    }

    /**
     * Sets the unit, loads, then idles so work posted to the main looper has run before the caller
     * reads views or fetches the ad.
     */
    private static void loadNative(BaseAd<?> loader) throws Exception {
        String json = new JSONObject().put("title", "Title").put("desc", "Body").put("cta", "Install")
                .put("icon", "http://localhost/icon.png").put("image", "http://localhost/image.png")
                .put("rating", "4").put("advertiser", "Brand").toString();
        loader.setAdUnit(unit("CREATIVE", 3, "native", json));
        loader.load();
        idle();
    }

    @Test
    public void everyTemplateShowsTheAdsSlots() throws Exception {
        NativeAdLayout[] layouts = {NativeAdLayout.getLargeLayout1(), NativeAdLayout.getLargeLayout2(),
                NativeAdLayout.getLargeLayout3(), NativeAdLayout.getLargeLayout4(), NativeAdLayout.getMediumLayout(),
                NativeAdLayout.getSmallLayout(), NativeAdLayout.getFullLayout1(), NativeAdLayout.getFullLayout2(),
                NativeAdLayout.getFullLayout3(), NativeAdLayout.getFullLayout4()};
        // A fresh loader and a fresh load for each template, so one layout's views are never
        // reused by the next.
        for (int i = 0; i < layouts.length; i++) {
            NativeLoader loader = new NativeLoader(activity);
            loadNative(loader);
            View view = loader.getNativeAdView(layouts[i]);
            assertNotNull("layout " + i, findText(view, "Title"));
            assertNotNull("layout " + i, findText(view, "Body"));
            assertNotNull("layout " + i, findText(view, "Install"));
            // The icon slot is expected visible in every template, the small one included.
            assertEquals("layout " + i, View.VISIBLE, view.findViewById(R.id.wesdk_native_icon_layout).getVisibility());
            View media = view.findViewById(R.id.wesdk_native_mediaview_layout);
            // The small template is the only one in this list without a media slot; for it the
            // lookup returns null rather than a hidden view.
            if (layouts[i].getLayoutId() != R.layout.wesdk_nativead_small) {
                assertEquals("layout " + i, View.VISIBLE, media.getVisibility());
                assertEquals("layout " + i, View.VISIBLE, view.findViewById(R.id.wesdk_native_ratingbar).getVisibility());
            } else {
                assertNull(media);
            }
        }
        // The comma form "4,5" leaves the first template's rating bar GONE, where the earlier "4"
        // had shown it.
        layouts[0].setRating("4,5");
        assertEquals(View.GONE, layouts[0].getRatingBar().getVisibility());
    }

    @Test
    public void consumeConfigKeepsTheAdUntilItsShowCount() throws Exception {
        NativeLoader loader = new NativeLoader(activity);
        loader.setNativeAdLayout(NativeAdLayout.getSmallLayout());
        // A consume block with shown_count 2 is attached to the line item, so the ad may be shown
        // twice.
        JSONObject lineItem = Ads.lineItem("li-1", "CREATIVE", 3, "native", new JSONObject()
                .put("title", "Title").toString()).put("consume", new JSONObject().put("shown_count", 2));
        loader.setAdUnit(Ads.unitOf(lineItem));
        loader.load();
        idle();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        screen.addView(loader.getContainer(activity));
        // Advancing the looper by 200 ms lets the attached container render and count its show.
        Ads.idleFor(200);
        assertNotNull(findText(screen, "Title"));
        // After one show of the allowed 2 the loader still reports the ad available.
        assertTrue("shown once of 2", loader.isAvailable());

        // The fetched unit seeds a second loader, whose retryFetch must still return a view with
        // the same title.
        NativeLoader wrapping = new NativeLoader(loader.fetchAdUnit());
        assertNotNull(findText(wrapping.retryFetch(), "Title"));
    }

    @Test
    public void policyHandsOutItsLayoutsInTurn() throws Exception {
        NativeListLoader loader = new NativeListLoader(activity);
        // Three ads from one load against a two-layout policy: the layouts are handed out small,
        // medium, small.
        loader.setCount(3);
        loader.setLayoutPolicy(new SequenceNativeAdLayoutPolicy.Builder()
                .add(NativeAdLayout.getSmallLayout()).add(NativeAdLayout.getMediumLayout()).build());
        loadNative(loader);
        idle();
        List<NativeAdData> ads = loader.fetchAdUnit();
        assertEquals(3, ads.size());
        boolean[] hasMedia = new boolean[3];
        for (int i = 0; i < 3; i++) {
            hasMedia[i] = ads.get(i).getAdView().findViewById(R.id.wesdk_native_mediaview_layout) != null;
        }
        // Small has no media slot and medium has one, so the cycle shows as false, true, false.
        assertEquals("[false, true, false]", java.util.Arrays.toString(hasMedia));
    }

    @Test
    public void nativeLineItemInABannerRendersThroughItsLayout() throws Exception {
        // Call-show events from the global tracker, kept by ad unit id; the listener is removed at
        // the end so later tests don't hear it.
        final List<String> callShows = new ArrayList<>();
        SimpleTrackerListener tracker = new SimpleTrackerListener() {
            @Override
            public void onAdCallShow(TrackerInfo info) {
                callShows.add(info.getAdUnitId());
            }
        };
        WeSdkTracker.getInstance().registerListener(tracker);
        // Two passes: one creates a banner view before loading and one does not, and both must
        // give the same events.
        for (boolean viewFirst : new boolean[]{true, false}) {
            BannerLoader loader = new BannerLoader(activity);
            Ads.Events events = new Ads.Events();
            loader.setAdListener(events);
            loader.setNativeAdLayout(NativeAdLayout.getSmallLayout());
            if (viewFirst) {
                loader.createBannerView(activity);
            }
            loadNative(loader);
            // In both passes the view created after loading is the one attached to the screen and
            // checked.
            View banner = loader.createBannerView(activity);
            FrameLayout screen = new FrameLayout(activity);
            activity.setContentView(screen);
            screen.addView(banner);
            Ads.idleFor(200);
            assertNotNull(findText(banner, "Title"));
            assertNotNull(banner.findViewById(R.id.wesdk_native_calltoaction_text));
            // Each pass has its own Events, so exactly loaded then shown is expected per pass.
            assertEquals("view first " + viewFirst, "[loaded, shown]", events.toString());
        }
        WeSdkTracker.getInstance().unRegisterListener(tracker);
        // One call-show per pass, both for unit-1, the ad unit's id.
        assertEquals("[unit-1, unit-1]", callShows.toString());
    }
}
