/*
 * Checks each ad kind the GDT adapters serve, from banner to content feed, through the SDK's own
 * loaders. Most tests build units locally with Ads.unit and the IDS pairs while the SDK is pointed
 * at a fixed local address. Only the splash-activity and NativeAds tests start an SdkServer, since
 * they load units by id from its data. Tests that take a mode loop over each value with a fresh
 * loader and event list, and tag their assertion messages with the mode. Views are attached
 * through show, and clicks land on views found by their text.
 */
package com.we.sdk.mediation;

import static com.we.sdk.testing.Ads.findText;
import static com.we.sdk.testing.Ads.idle;
import static com.we.sdk.testing.Ads.idleFor;
import static com.we.sdk.testing.Ads.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.we.sdk.core.api.ad.feedlist.Feed;
import com.we.sdk.core.api.ad.nativead.NativeAdData;
import com.we.sdk.core.api.ad.nativead.NativeAds;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.ad.networkconfig.NetworkConfigs;
import com.we.sdk.core.api.ad.splash.UnitySplashActivity;
import com.we.sdk.core.api.model.Network;
import com.we.sdk.core.api.tracker.SimpleTrackerListener;
import com.we.sdk.core.api.tracker.TrackerInfo;
import com.we.sdk.core.api.tracker.WeSdkTracker;
import com.we.sdk.core.internal.loader.BannerAd;
import com.we.sdk.core.internal.loader.BannerLoader;
import com.we.sdk.core.internal.loader.FeedLoader;
import com.we.sdk.core.internal.loader.InterstitialLoader;
import com.we.sdk.core.internal.loader.NativeLoader;
import com.we.sdk.core.internal.loader.RewardedVideoLoader;
import com.we.sdk.core.internal.loader.SplashLoader;
import com.we.sdk.mediation.networkconfig.GDTAppDownloadListener;
import com.we.sdk.mediation.networkconfig.GDTGlobalAppDownloadConfig;
import com.we.sdk.stubs.server.SdkServer;
import com.we.sdk.testing.Ads;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Each ad kind through its loader and the GDT adapters, against the GDT stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GdtAdsTest {
    /**
     * Key/value pairs in order, app id then position id, shared by every GDT line item here. ids
     * appends mode pairs after them.
     */
    private static final String[] IDS = {"app_id", "gdt-app", "pos_id", "pos-9"};

    private Activity activity;
    private FrameLayout screen;

    @Before
    public void setUp() {
        Ads.init("http://127.0.0.1:1");
        activity = Ads.visibleActivity();
        screen = new FrameLayout(activity);
        activity.setContentView(screen);
    }

    /**
     * Concatenates IDS and more into a new array, IDS first. For example, ids("banner_mode", "0")
     * gives six entries ending in banner_mode, 0.
     */
    private static String[] ids(String... more) {
        String[] all = new String[IDS.length + more.length];
        System.arraycopy(IDS, 0, all, 0, IDS.length);
        System.arraycopy(more, 0, all, IDS.length, more.length);
        return all;
    }

    /**
     * Replaces whatever is on screen with the view, then idles and runs 200 ms of scheduled work,
     * so work posted on attach runs before the test checks.
     */
    private void show(View view) {
        screen.removeAllViews();
        screen.addView(view);
        idle();
        idleFor(200);
    }

    @Test
    public void bannerInBothModes() throws Exception {
        // Each mode value gets its own loader and listener, so both modes expect the same list.
        for (String mode : new String[]{"0", "1"}) {
            BannerLoader loader = new BannerLoader(activity);
            Ads.Events events = new Ads.Events();
            loader.setAdListener(events);
            loader.setAdUnit(unit("GDT", 1, ids("banner_mode", mode)));
            View container = loader.createBannerView(activity);
            loader.load();
            idle();
            show(container);
            findText(container, "GDT").performClick();
            idle();
            assertEquals("mode " + mode, "[loaded, shown, clicked]", events.toString());
        }
    }

    @Test
    public void unityBannerShowsAtItsPositionAfterLoad() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        screen.addView(container);
        BannerAd banner = new BannerAd(activity, container);
        Ads.Events events = new Ads.Events();
        banner.setAdListener(events);
        // The first line item has an empty pos_id and the second has the full ids. The test still
        // expects exactly one loaded, one shown and one child in the container.
        banner.setAdUnit(Ads.unitOf(Ads.lineItem("li-1", "GDT", 1, "app_id", "gdt-app", "pos_id", ""),
                Ads.lineItem("li-2", "GDT", 1, IDS)));
        // showUnity(0) is called before loadUnity, yet the banner is expected at top centre once
        // the load finishes.
        banner.showUnity(0);
        banner.loadUnity();
        idle();
        idleFor(200);
        assertEquals("[loaded, shown]", events.toString());
        assertEquals(1, container.getChildCount());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
        // updatePosition(40, 60) must become leftMargin 40 and topMargin 60 on the child's
        // FrameLayout params.
        banner.updatePosition(40, 60);
        params = (FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
        assertEquals(40, params.leftMargin);
        assertEquals(60, params.topMargin);
        // hideUnity must remove the banner view from the container.
        banner.hideUnity();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialInBothModes() throws Exception {
        for (String mode : new String[]{"0", "1"}) {
            InterstitialLoader loader = new InterstitialLoader(activity);
            Ads.Events events = new Ads.Events();
            loader.setAdListener(events);
            loader.setAdUnit(unit("GDT", 2, ids("interstitial_mode", mode)));
            loader.load();
            idle();
            loader.fetchAdUnit();
            idle();
            // Both modes are expected to show in a Dialog. The click lands inside its decor view,
            // and dismissing it gives closed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            findText(dialog.getWindow().getDecorView(), "GDT").performClick();
            dialog.dismiss();
            idle();
            assertEquals("mode " + mode, "[loaded, shown, clicked, closed]", events.toString());
        }
    }

    @Test
    public void showForNetworksShowsOnlyAMatchingNetwork() throws Exception {
        InterstitialLoader loader = new InterstitialLoader(activity);
        Ads.Events events = new Ads.Events();
        loader.setAdListener(events);
        loader.setAdUnit(unit("GDT", 2, ids("interstitial_mode", "1")));
        loader.load();
        idle();
        // With a unit holding only a GDT item, allowing only TOUTIAO's id must show nothing. The
        // second call includes GDT and shows.
        loader.showForNetworks(Network.TOUTIAO.getNetworkId());
        idle();
        assertEquals("[loaded]", events.toString());
        loader.showForNetworks(Network.TOUTIAO.getNetworkId(), Network.GDT.getNetworkId());
        idle();
        assertEquals("[loaded, shown]", events.toString());
    }

    @Test
    public void showForNetworksShowsTheLoadedLineItemOfANetwork() throws Exception {
        final List<String> shows = new ArrayList<>();
        SimpleTrackerListener tracker = new SimpleTrackerListener() {
            @Override
            public void onAdCallShow(TrackerInfo info) {
                shows.add(info.getNetworkId() + " " + info.getLineitemAdUnitId());
            }
        };
        WeSdkTracker.getInstance().registerListener(tracker);
        InterstitialLoader loader = new InterstitialLoader(activity);
        Ads.Events events = new Ads.Events();
        loader.setAdListener(events);
        // li-1 has an empty pos_id, li-2 is the full GDT item and li-3 is a TOUTIAO item with its
        // own app and code ids.
        loader.setAdUnit(Ads.unitOf(Ads.lineItem("li-1", "GDT", 2, "app_id", "gdt-app", "pos_id", ""),
                Ads.lineItem("li-2", "GDT", 2, ids("interstitial_mode", "1")),
                Ads.lineItem("li-3", "TOUTIAO", 2, "app_id", "tt-app", "code_id", "code-7")));
        loader.load();
        idle();
        loader.showForNetworks(Network.TOUTIAO.getNetworkId());
        // The two showForNetworks calls run with no idle between them; only the GDT call is
        // expected to record a show.
        loader.showForNetworks(Network.GDT.getNetworkId());
        idle();
        assertEquals("[loaded, shown]", events.toString());
        WeSdkTracker.getInstance().unRegisterListener(tracker);
        // Exactly one show, reported with GDT's network id and li-2's pos-9 as the line item's ad
        // unit id.
        assertEquals("[" + Network.GDT.getNetworkId() + " pos-9]", shows.toString());
    }

    @Test
    public void nativeTakesTheLayoutOfItsFeedType() throws Exception {
        NativeLoader loader = new NativeLoader(activity);
        loader.setNativeAdLayout(NativeAdLayout.getSmallLayout());
        // A small layout is the default and a large-image layout is set separately. With
        // native_mode 2 the test expects the large one, found by its media view.
        loader.setLargeImageAdLayout(NativeAdLayout.getLargeLayout4());
        loader.setAdUnit(unit("GDT", 3, ids("native_mode", "2")));
        loader.load();
        idle();
        View view = loader.getContainer(activity);
        assertNotNull("pattern type 1 is a large image", view.findViewById(com.we.sdk.R.id.wesdk_native_mediaview_layout));
    }

    @Test
    public void rewardedVideoRewards() throws Exception {
        RewardedVideoLoader loader = new RewardedVideoLoader(activity);
        Ads.Events events = new Ads.Events();
        loader.setListener(events);
        loader.setAdUnit(unit("GDT", 4, IDS));
        loader.load();
        idle();
        loader.fetchAdUnit();
        idle();
        // Dismissing the latest dialog is the close. The whole rewarded sequence, with a null
        // reward, must come before it.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals("[loaded, shown, video started, video completed, rewarded null, closed]", events.toString());
    }

    @Test
    public void splashShowsInTheContainerAndCloses() throws Exception {
        SplashLoader loader = new SplashLoader(activity);
        Ads.Events events = new Ads.Events();
        loader.setAdListener(events);
        loader.setContainer(screen);
        loader.setAdUnit(unit("GDT", 5, IDS));
        loader.load();
        idle();
        assertNotNull(findText(screen, "GDT splash pos-9"));
        // Runs five seconds of scheduled time, within which the splash is expected to close by
        // itself.
        idleFor(5000);
        assertEquals("[loaded, shown, closed]", events.toString());
    }

    @Test
    public void nativeInEveryModeFillsTheLayout() throws Exception {
        final List<String> downloads = new ArrayList<>();
        // Registers a global GDT app-download listener that records each onIdle title. Two titles
        // are expected over the three modes.
        NetworkConfigs.setGlobalNetworkConfigs(new NetworkConfigs.Builder()
                .addNetworkConfig(GDTGlobalAppDownloadConfig.Builder().setAppDownloadListener(new GDTAppDownloadListener() {
                    @Override
                    public void onIdle(String title) {
                        downloads.add(title);
                    }
                }).build()).build());
        for (String mode : new String[]{"0", "1", "2"}) {
            NativeLoader loader = new NativeLoader(activity);
            Ads.Events events = new Ads.Events();
            loader.setAdListener(events);
            loader.setNativeAdLayout(NativeAdLayout.getLargeLayout1());
            loader.setAdUnit(unit("GDT", 3, ids("native_mode", mode)));
            loader.load();
            idle();
            View container = loader.getContainer(activity);
            show(container);
            // Mode 1 is clicked through its GDT express text and has no icon or media layout
            // checked. The other modes must show both layouts and are clicked on the
            // call-to-action view.
            if (!mode.equals("1")) {
                assertEquals(View.VISIBLE, ((ViewGroup) container.findViewById(com.we.sdk.R.id.wesdk_native_icon_layout)).getVisibility());
                assertEquals(View.VISIBLE, container.findViewById(com.we.sdk.R.id.wesdk_native_mediaview_layout).getVisibility());
                container.findViewById(com.we.sdk.R.id.wesdk_native_calltoaction_text).performClick();
            } else {
                findText(container, "GDT express").performClick();
            }
            idle();
            assertNotNull(findText(container, "GDT"));
            assertEquals("mode " + mode, "[loaded, shown, clicked]", events.toString());
        }
        assertEquals(2, downloads.size());
    }

    @Test
    public void feedListInEveryModeRendersEachFeed() throws Exception {
        for (String mode : new String[]{"0", "1", "2"}) {
            FeedLoader loader = new FeedLoader(activity);
            Ads.Events events = new Ads.Events();
            loader.setAdListener(events);
            // Three feeds are requested and three are expected in every mode.
            loader.setCount(3);
            loader.setDefaultAdLayout(NativeAdLayout.getSmallLayout());
            loader.setAdUnit(unit("GDT", 6, ids("feedlist_mode", mode)));
            loader.load();
            idle();
            List<Feed> feeds = loader.fetchAdUnit();
            assertEquals("mode " + mode, 3, feeds.size());
            for (Feed feed : feeds) {
                assertNotNull(findText(feed.getView(), "GDT"));
            }
            // Calls getView on the second feed again; the repeated call must still give a view
            // holding GDT text.
            assertNotNull("a video ad's view made again", findText(feeds.get(1).getView(), "GDT"));
            show(feeds.get(0).getView());
            assertEquals("mode " + mode, "[loaded, shown]", events.toString());
        }

        // Ad type 7 is loaded without setCount and is expected to give ten feeds. The test idles
        // twice before expecting loaded.
        FeedLoader content = new FeedLoader(activity);
        Ads.Events events = new Ads.Events();
        content.setAdListener(events);
        content.setAdUnit(unit("GDT", 7, IDS));
        content.load();
        idle();
        idle();
        assertEquals("[loaded]", events.toString());
        assertEquals(10, content.fetchAdUnit().size());
    }

    @Test
    public void startSplashRunsTheUnitsSplashInItsActivity() throws Exception {
        SdkServer server = startServer();
        try {
            SplashLoader loader = new SplashLoader(activity);
            // The unit is taken by id from the server's data, which is why this test starts a
            // server first.
            loader.setAdUnitId("unit-gdt-splash");
            // startSplash(3000) must start UnitySplashActivity, which the test then builds from
            // the started intent.
            loader.startSplash(3000);
            Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals(UnitySplashActivity.class.getName(), intent.getComponent().getClassName());

            Activity splash = Robolectric.buildActivity(UnitySplashActivity.class, intent).setup().get();
            // Polls up to 200 times, 10 ms apart, for the splash text in the activity's window,
            // before checking that it lies inside layout_container.
            for (int i = 0; i < 200 && findText(splash.getWindow().getDecorView(), "GDT splash") == null; i++) {
                idle();
                Thread.sleep(10);
            }
            assertNotNull(findText(splash.findViewById(com.we.sdk.R.id.layout_container), "GDT splash pos-9"));
            assertFalse(splash.isFinishing());
            // Five seconds of scheduled time later, the activity must be finishing.
            idleFor(5000);
            assertTrue(splash.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void nativeAdsGivesCountRenderedAds() throws Exception {
        SdkServer server = startServer();
        try {
            NativeAds nativeAds = new NativeAds(activity);
            Ads.Events events = new Ads.Events();
            nativeAds.setAdListener(events);
            nativeAds.setAdUnitId("unit-gdt-native");
            // Asks for three ads. Each ad's view must contain the unified-native text for pos-9.
            nativeAds.setAdCount(3);
            nativeAds.setNativeAdLayout(NativeAdLayout.getMediumLayout());
            nativeAds.loadAd();
            Ads.await(events, 1);
            assertEquals("[loaded]", events.toString());
            assertTrue(nativeAds.isReady());
            List<NativeAdData> ads = nativeAds.getAds();
            assertEquals(3, ads.size());
            for (int i = 0; i < ads.size(); i++) {
                assertNotNull(findText(ads.get(i).getAdView(), "GDT unified native pos-9 #"));
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Starts a server from data.json and points the SDK at its URL. Callers stop it in finally.
     */
    private SdkServer startServer() throws Exception {
        SdkServer server = new SdkServer(new File(getClass().getResource("/server/data.json").toURI()), 0);
        server.start();
        Ads.init(server.getUrl());
        return server;
    }
}
