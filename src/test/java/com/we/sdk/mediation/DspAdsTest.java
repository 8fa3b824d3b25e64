/*
 * Runs banner, interstitial, native and rewarded-video ads through a single DSPMOB line item whose
 * rtb_domain extra is the local SdkServer's URL, so bid requests and tracking go to that server.
 * load builds a one-item unit, starts it, and polls until the listener reports something or the
 * adapter holds a bid. The tests then drive the page, the player or the views by hand. Private
 * fields of the loader and its adapter are read by reflection to reach the controller, the adapter
 * and the page it made. setUp gives each test a content FrameLayout so banners and natives can be
 * attached to a visible window.
 */
package com.we.sdk.mediation;

import static com.we.sdk.testing.Ads.findText;
import static com.we.sdk.testing.Ads.idle;
import static com.we.sdk.testing.Ads.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.internal.ad.BannerAdapter;
import com.we.sdk.core.internal.controller.AdController;
import com.we.sdk.core.internal.creative.interstitial.InterstitialActivity;
import com.we.sdk.core.internal.creative.vast.VastActivity;
import com.we.sdk.core.internal.loader.BannerLoader;
import com.we.sdk.core.internal.loader.BaseAd;
import com.we.sdk.core.internal.loader.InterstitialLoader;
import com.we.sdk.core.internal.loader.NativeLoader;
import com.we.sdk.core.internal.loader.RewardedVideoLoader;
import com.we.sdk.stubs.server.SdkServer;
import com.we.sdk.testing.Ads;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * The SDK's DSP exchange through the DSP adapters, bidding on the server stand-in's exchange.
 */
@RunWith(RobolectricTestRunner.class)
public class DspAdsTest {
    private SdkServer server;
    private Activity activity;
    private FrameLayout screen;

    @Before
    public void setUp() throws Exception {
        server = new SdkServer(new File(getClass().getResource("/server/data.json").toURI()), 0);
        server.start();
        Ads.init(server.getUrl());
        activity = Ads.visibleActivity();
        screen = new FrameLayout(activity);
        activity.setContentView(screen);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Ads.Events load(BaseAd<?> loader, int adType, double ecpm) throws Exception {
        // The line item's ecpm is what the bid-floor test raises to 2.5 to get no fill; the other
        // tests use 0.5 or 1.0.
        JSONObject lineItem = new JSONObject().put("id", "li-dsp").put("network", "DSPMOB").put("ad_type", adType)
                .put("ecpm", ecpm).put("server_extras", new JSONObject().put("rtb_domain", server.getUrl()));
        Ads.Events events = new Ads.Events();
        if (loader instanceof RewardedVideoLoader) {
            ((RewardedVideoLoader) loader).setListener(events);
        } else {
            loader.setAdListener(events);
        }
        // The unit is built with AdUnit.fromJson from an id and this single line item, so the
        // controller has exactly one adapter.
        loader.setAdUnit(com.we.sdk.core.internal.config.model.AdUnit.fromJson(new JSONObject()
                .put("id", "unit-dsp").put("line_items", new JSONArray().put(lineItem))));
        loader.load();
        // Stops at the first listener event, or once the adapter holds a bid, after at most 500
        // rounds of 10 ms. It can therefore return before loaded has arrived.
        for (int i = 0; i < 500 && events.events.isEmpty() && !hasBid(loader); i++) {
            idle();
            Thread.sleep(10);
        }
        return events;
    }

    /** Whether the exchange ad behind the loader's adapter holds the exchange's answer. */
    private static boolean hasBid(BaseAd<?> loader) throws Exception {
        idle();
        // Takes the first adapter of the loader's private controller. For each declared field
        // whose type is in the com.we.sdk.exchange package, it looks for a field named bid on that
        // type and reports whether it is set. Returns false while the controller has no adapter
        // yet or no such field exists.
        java.util.List<?> adapters = ((AdController<?>) field(loader, "controller")).getAdapters();
        if (adapters.isEmpty()) {
            return false;
        }
        Object adapter = adapters.get(0);
        for (java.lang.reflect.Field field : adapter.getClass().getDeclaredFields()) {
            // Only the field type's own declared fields are searched, not its superclasses. A null
            // exchange object is passed over rather than read.
            if (field.getType().getName().startsWith("com.we.sdk.exchange.")) {
                field.setAccessible(true);
                Object exchangeAd = field.get(adapter);
                for (java.lang.reflect.Field inner : field.getType().getDeclaredFields()) {
                    if (inner.getName().equals("bid") && exchangeAd != null) {
                        inner.setAccessible(true);
                        return inner.get(exchangeAd) != null;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Depth-first search that returns the first WebView in the view's tree, or null if there is
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The adapter of the loader's line item, loaded or loading. */
    private static Object adapter(BaseAd<?> loader) throws Exception {
        // Index 0 is the single line item's adapter. This throws if the controller has no adapter
        // yet.
        return ((AdController<?>) field(loader, "controller")).getAdapters().get(0);
    }

    /** A private field of object or of its superclasses, where the test reaches into the ad. */
    private static Object field(Object object, String name) throws Exception {
        // Walks from the object's class up to Object and returns the first declared field with
        // that name, so a subclass field hides a same-named field higher up. Throws
        // NoSuchFieldException when no class in the chain declares it.
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    private <T extends Activity> ActivityController<T> startedActivity(Class<T> type) {
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Polls up to 300 times, 10 ms apart, then asserts with the request log as the failure
     * message.
     */
    private void awaitReceived(String part) throws InterruptedException {
        for (int i = 0; i < 300 && !server.getReceived().toString().contains(part); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(server.getReceived().toString(), server.getReceived().toString().contains(part));
    }

    @Test
    public void bannerBidsLoadsShowsAndClicks() throws Exception {
        BannerLoader loader = new BannerLoader(activity);
        // The banner view is created before load but attached only after the page has finished;
        // the test expects shown after attaching.
        View container = loader.createBannerView(activity);
        Ads.Events events = load(loader, 1, 1.0);
        // The bid request's JSON in the server log must carry ad_type as the string banner.
        awaitReceived("\"ad_type\":\"banner\"");
        // The page sits inside the adapter's ad view and is found by searching that view's tree.
        WebView page = findWebView(((BannerAdapter) adapter(loader)).getAdView());
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://localhost/");
        idle();
        screen.addView(container);
        idle();
        // Following a link in the page is the click. The test then expects both impression and
        // click tracking on the server.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.getUrl() + "/files/landing.html");
        idle();
        assertEquals("[loaded, shown, clicked]", events.toString());
        awaitReceived("/track/dsp-banner-impression");
        awaitReceived("/track/dsp-banner-click");
    }

    @Test
    public void bidFloorAboveThePriceGetsNoFill() throws Exception {
        // With ecpm 2.5, load returns as soon as the failed event arrives, and it is the only
        // event.
        Ads.Events events = load(new BannerLoader(activity), 1, 2.5);
        assertEquals("[failed No Fill_null_No line item filled]", events.toString());
    }

    @Test
    public void htmlInterstitialShowsAndCloses() throws Exception {
        InterstitialLoader loader = new InterstitialLoader(activity);
        Ads.Events events = load(loader, 2, 0.5);
        // Reaches the adapter's private mInterstitialAd field and that object's webView field by
        // name; renaming either breaks this test.
        WebView page = (WebView) field(field(adapter(loader), "mInterstitialAd"), "webView");
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://localhost/");
        idle();
        loader.fetchAdUnit();
        idle();
        ActivityController<InterstitialActivity> shown = startedActivity(InterstitialActivity.class);
        shown.get().findViewById(com.we.sdk.R.id.imageview_close).performClick();
        shown.destroy();
        idle();
        assertEquals("[loaded, shown, closed]", events.toString());
        awaitReceived("/track/dsp-interstitial-impression");
    }

    @Test
    public void nativeRendersAndReportsShownAndClicked() throws Exception {
        NativeLoader loader = new NativeLoader(activity);
        loader.setNativeAdLayout(NativeAdLayout.getMediumLayout());
        Ads.Events events = load(loader, 3, 1.0);
        View container = loader.getContainer(activity);
        screen.addView(container);
        Ads.idleFor(200);
        // Clicks the view that findText matches for Open, which must produce the clicked event.
        findText(container, "Open").performClick();
        idle();
        assertEquals("DSP native body", findText(container, "DSP native body").getText().toString());
        assertEquals("[loaded, shown, clicked]", events.toString());
        awaitReceived("/track/dsp-native-impression");
        awaitReceived("GET /click?url=");
    }

    @Test
    public void rewardedVideoPlaysAndRewardsTheBidsReward() throws Exception {
        RewardedVideoLoader loader = new RewardedVideoLoader(activity);
        Ads.Events events = load(loader, 4, 1.0);
        // load may have returned on a bid before loaded arrived, so the test waits for one event
        // before fetching.
        Ads.await(events, 1);
        loader.fetchAdUnit();
        idle();
        ActivityController<VastActivity> player = startedActivity(VastActivity.class);
        VideoView video = (VideoView) player.get().findViewById(com.we.sdk.R.id.videoView);
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        player.get().findViewById(com.we.sdk.R.id.imageview_close).performClick();
        player.destroy();
        idle();
        // Here the reward reads 5 coins, the reward of the bid.
        assertEquals("[loaded, shown, video started, video completed, rewarded 5 coins, closed]", events.toString());
        awaitReceived("/track/dsp-vast-impression");
    }
}
