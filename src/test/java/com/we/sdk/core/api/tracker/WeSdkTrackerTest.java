/*
 * Registers a recording listener with the global WeSdkTracker around each test and drives a
 * rewarded video loader through load, show and dismissal. The test checks both the order of the
 * tracker events and that each carries the same line item details. tracked and infos grow in step,
 * one entry each per callback, so index i of one matches index i of the other.
 */
package com.we.sdk.core.api.tracker;

import static com.we.sdk.testing.Ads.idle;
import static com.we.sdk.testing.Ads.unit;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.we.sdk.core.api.model.Network;
import com.we.sdk.core.internal.loader.RewardedVideoLoader;
import com.we.sdk.testing.Ads;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * J12: a registered TrackerListener hears every event of an ad, each with the line item's info.
 */
@RunWith(RobolectricTestRunner.class)
public class WeSdkTrackerTest {
    private final List<String> tracked = new ArrayList<>();
    private final List<TrackerInfo> infos = new ArrayList<>();
    /**
     * Every callback the test expects is overridden to append its label, and the labels give the
     * event order asserted below.
     */
    private final TrackerListener listener = new SimpleTrackerListener() {
        private void add(String event, TrackerInfo info) {
            tracked.add(event);
            infos.add(info);
        }

        @Override
        public void onAdRequest(TrackerInfo info) {
            add("request", info);
        }

        @Override
        public void onAdLoaded(TrackerInfo info) {
            add("loaded", info);
        }

        @Override
        public void onAdCallShow(TrackerInfo info) {
            add("call show", info);
        }

        @Override
        public void onAdShown(TrackerInfo info) {
            add("shown", info);
        }

        @Override
        public void onAdClicked(TrackerInfo info) {
            add("clicked", info);
        }

        @Override
        public void onAdClosed(TrackerInfo info) {
            add("closed", info);
        }

        @Override
        public void onAdFailedToLoad(TrackerInfo info) {
            add("failed", info);
        }

        @Override
        public void onVideoStarted(TrackerInfo info) {
            add("video started", info);
        }

        @Override
        public void onVideoCompleted(TrackerInfo info) {
            add("video completed", info);
        }

        @Override
        public void onRewarded(TrackerInfo info) {
            add("rewarded", info);
        }
    };

    @Before
    public void setUp() {
        Ads.init("http://127.0.0.1:1");
        // Registered before each test and removed after it, since the tracker instance is shared
        // and would otherwise keep this listener for later tests.
        WeSdkTracker.getInstance().registerListener(listener);
    }

    @After
    public void tearDown() {
        WeSdkTracker.getInstance().unRegisterListener(listener);
    }

    @Test
    public void everyEventOfARewardedVideoIsTrackedWithItsLineItem() throws Exception {
        Activity activity = Ads.visibleActivity();
        // This second listener unregisters itself from inside onAdRequest; the full event list
        // below shows the recording listener still hears every event when another listener leaves
        // during a dispatch.
        WeSdkTracker.getInstance().registerListener(new SimpleTrackerListener() {
            @Override
            public void onAdRequest(TrackerInfo info) {
                WeSdkTracker.getInstance().unRegisterListener(this);
            }
        });
        RewardedVideoLoader loader = new RewardedVideoLoader(activity);
        loader.setListener(new Ads.Events());
        // Network GDT, ad type 4, with app and placement ids; the placement "pos-9" reappears as
        // the line item ad unit id.
        loader.setAdUnit(unit("GDT", 4, "app_id", "gdt-app", "pos_id", "pos-9"));
        loader.load();
        idle();
        // fetchAdUnit shows the loaded video; idling lets the show and video callbacks run before
        // the dialog is dismissed.
        loader.fetchAdUnit();
        idle();
        // Dismissing the latest dialog closes the ad and yields the final closed event.
        ShadowDialog.getLatestDialog().dismiss();
        idle();

        assertEquals("[request, loaded, call show, shown, video started, video completed, rewarded, closed]",
                tracked.toString());
        // Every event, from request to closed, must name GDT, unit-1, placement pos-9, type 4 and
        // an eCPM of 1.5.
        for (TrackerInfo info : infos) {
            assertEquals(Network.GDT.getNetworkId(), info.getNetworkId());
            assertEquals("unit-1", info.getAdUnitId());
            assertEquals("pos-9", info.getLineitemAdUnitId());
            assertEquals(4, info.getAdType());
            assertEquals(1.5f, info.geteCPM(), 0);
        }
    }
}
