/*
 * Helpers for the ad tests: ad units built from in-memory JSON line items, a Robolectric activity
 * whose window is visible, main-looper control, a depth-first search for text in a view tree, and
 * a listener that records callbacks as strings. Tests compare Events.toString, the list's "[a, b]"
 * form, with literal expectations. Between steps they call idle or idleFor so queued work runs.
 */
package com.we.sdk.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.WeSdkConfiguration;
import com.we.sdk.core.api.ad.RewardedVideoAd;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.RewardedVideoAdListener;
import com.we.sdk.core.internal.config.model.AdUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helpers: an in-memory ad unit, a listener that records events, and main looper control.
 */
public final class Ads {
    private Ads() {
    }

    /**
     * Fixes the app id to app-1; only the server URL varies per call.
     */
    public static void init(String serverUrl) {
        WeSdk.getDefault().init(RuntimeEnvironment.getApplication(), new WeSdkConfiguration.Builder()
                .setAppId("app-1").setServerUrl(serverUrl).build());
    }

    /**
     * A unit with one line item of network and adType; extras are key, value pairs.
     */
    public static AdUnit unit(String network, int adType, String... extras) throws Exception {
        return unitOf(lineItem("li-1", network, adType, extras));
    }

    /**
     * Reads extras pairwise, so an odd count throws ArrayIndexOutOfBoundsException on the last
     * key; a repeated key keeps its last value because JSONObject.put replaces it, e.g.
     * ("code_id","a","code_id","b") gives code_id=b.
     */
    public static JSONObject lineItem(String id, String network, int adType, String... extras) throws Exception {
        JSONObject serverExtras = new JSONObject();
        for (int i = 0; i < extras.length; i += 2) {
            serverExtras.put(extras[i], extras[i + 1]);
        }
        return new JSONObject().put("id", id).put("network", network)
                .put("ad_type", adType).put("ecpm", 1.5).put("server_extras", serverExtras);
    }

    /**
     * Line items keep argument order in the array; the unit's id and name are always unit-1 and
     * Unit.
     */
    public static AdUnit unitOf(JSONObject... lineItems) throws Exception {
        JSONArray items = new JSONArray();
        for (JSONObject lineItem : lineItems) {
            items.put(lineItem);
        }
        return AdUnit.fromJson(new JSONObject().put("id", "unit-1").put("name", "Unit").put("line_items", items));
    }

    /**
     * A resumed activity whose window is shown, as the window manager shows it on a device.
     */
    public static Activity visibleActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Tells the view root the app is visible, as the window manager would on a device, then
        // idles so any work this queues runs before the activity is returned.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        idle();
        return activity;
    }

    public static void idle() {
        // Runs main-looper tasks due at the current clock time without moving the clock; delayed
        // tasks wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        // Moves the main looper clock forward by millis, running each task that comes due on the
        // way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until events holds count entries, or 5 seconds have passed.
     */
    public static List<String> await(Events events, int count) throws InterruptedException {
        // At most 500 passes of idle plus a 10 ms sleep, about 5 s; on timeout the returned list
        // is shorter than count, and it is the live list, so callers must check its size.
        for (int i = 0; i < 500 && events.events.size() < count; i++) {
            idle();
            Thread.sleep(10);
        }
        return events.events;
    }

    /**
     * The first TextView under view whose text starts with prefix, or null.
     */
    public static TextView findText(View view, String prefix) {
        // A view is tested before its children, and children in index order, so the first match in
        // that order wins; TextView subclasses such as Button also match.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static class Events implements RewardedVideoAdListener {
        /**
         * Entries appear in callback order and are never cleared, so each pass needs a new Events.
         */
        public final List<String> events = new ArrayList<>();

        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdShown() {
            events.add("shown");
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }

        @Override
        public void onAdFailedToLoad(AdError adError) {
            events.add("failed " + adError.getMessage());
        }

        @Override
        public void onVideoStarted() {
            events.add("video started");
        }

        @Override
        public void onVideoCompleted() {
            events.add("video completed");
        }

        @Override
        public void onRewarded(RewardedVideoAd.RewardItem rewardItem) {
            // The text after "rewarded " is whatever RewardItem.toString returns.
            events.add("rewarded " + rewardItem);
        }

        @Override
        public void onRewardFailed() {
            events.add("reward failed");
        }

        @Override
        public String toString() {
            return events.toString();
        }
    }
}
