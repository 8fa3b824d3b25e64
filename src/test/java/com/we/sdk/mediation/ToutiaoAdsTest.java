/*
 * Runs each ad kind (banner, interstitial, rewarded video, splash, native, feed list) through its
 * SDK loader with an in-memory ad unit whose single line item has network TOUTIAO. It then
 * compares the callbacks recorded by Ads.Events with an exact list. setUp gives every test a fresh
 * visible activity whose content view is screen, where shown ads are placed. Tests that cover
 * several mode values build a new loader and recorder for each value, so each assertion sees only
 * that mode's events.
 */
package com.we.sdk.mediation;

import static com.we.sdk.testing.Ads.findText;
import static com.we.sdk.testing.Ads.idle;
import static com.we.sdk.testing.Ads.idleFor;
import static com.we.sdk.testing.Ads.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;

import com.we.sdk.core.api.ad.feedlist.Feed;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.internal.loader.BannerLoader;
import com.we.sdk.core.internal.loader.FeedLoader;
import com.we.sdk.core.internal.loader.InterstitialLoader;
import com.we.sdk.core.internal.loader.NativeLoader;
import com.we.sdk.core.internal.loader.RewardedVideoLoader;
import com.we.sdk.core.internal.loader.SplashLoader;
import com.we.sdk.testing.Ads;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Each ad kind through its loader and the Toutiao adapters, against the Toutiao stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ToutiaoAdsTest {
    private Activity activity;
    private FrameLayout screen;

    @Before
    public void setUp() {
        Ads.init("http://127.0.0.1:1");
        // visibleActivity marks the window as shown, so ad views put into screen sit in a visible
        // window when the shown events are asserted.
        activity = Ads.visibleActivity();
        screen = new FrameLayout(activity);
        activity.setContentView(screen);
    }

    /**
     * Six strings, read by unit as three key, value pairs; ids("banner_mode", "1") gives server
     * extras app_id=tt-app, code_id=code-7, banner_mode=1.
     */
    private static String[] ids(String modeKey, String mode) {
        return new String[]{"app_id", "tt-app", "code_id", "code-7", modeKey, mode};
    }

    /**
     * Clears screen first so only the current pass's ad is attached, then idles so callbacks
     * queued by attaching run before the test goes on.
     */
    private void show(View view) {
        screen.removeAllViews();
        screen.addView(view);
        idle();
    }

    @Test
    public void bannerNormalAndExpress() throws Exception {
        // banner_mode values 0 and 1; the mode is part of each assertion message so a failure
        // names the pass.
        for (String mode : new String[]{"0", "1"}) {
            BannerLoader loader = new BannerLoader(activity);
            Ads.Events events = new Ads.Events();
            loader.setAdListener(events);
            loader.setAdUnit(unit("TOUTIAO", 1, ids("banner_mode", mode)));
            loader.load();
            idle();
            idle();
            View container = loader.createBannerView(activity);
            show(container);
            // findText returns the first TextView whose text starts with Toutiao; if the ad
            // rendered no such text it returns null and performClick throws NullPointerException.
            findText(container, "Toutiao").performClick();
            idle();
            assertEquals("mode " + mode, "[loaded, shown, clicked]", events.toString());
        }
    }

    @Test
    public void interstitialNormalVideoAndExpress() throws Exception {
        for (int mode = 0; mode < 3; mode++) {
            InterstitialLoader loader = new InterstitialLoader(activity);
            Ads.Events events = new Ads.Events();
            loader.setAdListener(events);
            loader.setAdUnit(unit("TOUTIAO", 2, ids("interstitial_mode", String.valueOf(mode))));
            loader.load();
            idle();
            idle();
            loader.showInActivity(activity);
            idle();
            // The interstitial is expected in a Dialog, taken as the latest one created;
            // dismissing it must yield the closed event.
            Dialog dialog = ShadowDialog.getLatestDialog();
            findText(dialog.getWindow().getDecorView(), "Toutiao").performClick();
            dialog.dismiss();
            idle();
            assertEquals("mode " + mode, "[loaded, shown, clicked, closed]", events.toString());
        }
    }

    @Test
    public void rewardedVideoRewardsOnce() throws Exception {
        RewardedVideoLoader loader = new RewardedVideoLoader(activity);
        Ads.Events events = new Ads.Events();
        loader.setListener(events);
        loader.setAdUnit(unit("TOUTIAO", 4, "app_id", "tt-app", "code_id", "code-7"));
        loader.load();
        idle();
        loader.showInActivity(activity);
        idle();
        // Dismissing the ad's dialog must produce closed; the expected list holds exactly one
        // rewarded entry, so a second onRewarded call makes the equality fail.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        // The reward text is Events' "rewarded " followed by RewardItem.toString, which must give
        // 10 coins.
        assertEquals("[loaded, shown, video started, video completed, rewarded 10 coins, closed]", events.toString());
    }

    @Test
    public void splashShowsAndTimesOut() throws Exception {
        SplashLoader loader = new SplashLoader(activity);
        Ads.Events events = new Ads.Events();
        loader.setAdListener(events);
        loader.setContainer(screen);
        loader.setAdUnit(unit("TOUTIAO", 5, "app_id", "tt-app", "code_id", "code-7"));
        loader.load();
        idle();
        idle();
        assertNotNull(findText(screen, "Toutiao splash code-7"));
        // Advances the main looper clock by 5000 ms, running tasks that come due in that span; the
        // splash must report closed within it without any tap.
        idleFor(5000);
        assertEquals("[loaded, shown, closed]", events.toString());
    }

    @Test
    public void nativeInEveryModeRenders() throws Exception {
        for (String mode : new String[]{"0", "1", "2"}) {
            NativeLoader loader = new NativeLoader(activity);
            Ads.Events events = new Ads.Events();
            loader.setAdListener(events);
            loader.setNativeAdLayout(NativeAdLayout.getFullLayout2());
            loader.setAdUnit(unit("TOUTIAO", 3, ids("native_mode", mode)));
            loader.load();
            idle();
            idle();
            View container = loader.getContainer(activity);
            show(container);
            findText(container, "Toutiao").performClick();
            idle();
            // Mode 1 is checked only for its events; the media view and title text checks run for
            // modes 0 and 2.
            if (!mode.equals("1")) {
                assertEquals(View.VISIBLE, container.findViewById(com.we.sdk.R.id.wesdk_native_mediaview_layout).getVisibility());
                assertEquals("An ad of code code-7", findText(container, "An ad").getText().toString());
            }
            assertEquals("mode " + mode, "[loaded, shown, clicked]", events.toString());
        }
    }

    @Test
    public void feedListInEveryModeRendersEachFeed() throws Exception {
        for (String mode : new String[]{"0", "1", "2"}) {
            FeedLoader loader = new FeedLoader(activity);
            Ads.Events events = new Ads.Events();
            loader.setAdListener(events);
            // Asks for three feeds, the size asserted after loading in every mode.
            loader.setCount(3);
            loader.setDefaultAdLayout(NativeAdLayout.getLargeLayout2());
            loader.setAdUnit(unit("TOUTIAO", 6, ids("feedlist_mode", mode)));
            loader.load();
            for (int i = 0; i < 4; i++) {
                idle();
            }
            List<Feed> feeds = loader.fetchAdUnit();
            assertEquals("mode " + mode, 3, feeds.size());
            for (Feed feed : feeds) {
                assertNotNull(findText(feed.getView(), "Toutiao"));
            }
            // Only the second of the three feeds is placed on screen, so the list must hold a
            // single shown entry.
            show(feeds.get(1).getView());
            assertEquals("mode " + mode, "[loaded, shown]", events.toString());
        }
    }
}
