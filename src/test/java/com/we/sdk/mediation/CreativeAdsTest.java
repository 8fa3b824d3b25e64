/*
 * Runs the SDK's own creative ad types end to end. Each test builds a unit with Ads.unit, loads it
 * through the matching loader, fires the WebView or VideoView callbacks by hand through
 * Robolectric shadows, builds the activity the loader started, and checks the listener's event
 * list. It also checks the requests logged by the local SdkServer. setUp starts a fresh server
 * from the data.json resource before every test and points the SDK at its URL, and tearDown stops
 * it, so each test sees only its own requests. Tracking hits are checked last, through
 * awaitReceived, which polls the server's log.
 */
package com.we.sdk.mediation;

import static com.we.sdk.testing.Ads.idle;
import static com.we.sdk.testing.Ads.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.internal.creative.interstitial.InterstitialActivity;
import com.we.sdk.core.internal.creative.interstitial.InterstitialViewCache;
import com.we.sdk.core.internal.creative.vast.VastActivity;
import com.we.sdk.core.internal.loader.BaseAd;
import com.we.sdk.core.internal.loader.InterstitialLoader;
import com.we.sdk.core.internal.loader.NativeLoader;
import com.we.sdk.core.internal.loader.RewardedVideoLoader;
import com.we.sdk.stubs.server.SdkServer;
import com.we.sdk.testing.Ads;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * The SDK's own creatives (HTML and VAST interstitials, VAST rewarded video, native JSON), with
 * their files and tracking on the SDK server stand-in. Robolectric's WebView and VideoView load
 * and play nothing, so the tests drive their callbacks as the engines would.
 */
@RunWith(RobolectricTestRunner.class)
public class CreativeAdsTest {
    private SdkServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The server is given port argument 0 and the data.json test resource. getUrl is read only
        // after start, and every URL built in these tests comes from it.
        server = new SdkServer(new File(getClass().getResource("/server/data.json").toURI()), 0);
        server.start();
        Ads.init(server.getUrl());
        activity = Ads.visibleActivity();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds an inline VAST 3.0 document whose impression URL ends in /track/<name>-impression, so
     * each test can look for its own tracking hit. Two MP4 media files are listed, the first with
     * no width or height. The interstitial test later expects the server to have served
     * /files/video.mp4, the sized one.
     */
    private String vast(String name) {
        String url = server.getUrl();
        return "<VAST version=\"3.0\"><Ad id=\"1\"><InLine><AdSystem>test</AdSystem>"
                + "<Impression><![CDATA[" + url + "/track/" + name + "-impression]]></Impression>"
                + "<Creatives><Creative><Linear><Duration>00:00:15</Duration>"
                + "<VideoClicks><ClickThrough>" + url + "/files/landing.html</ClickThrough></VideoClicks>"
                + "<MediaFiles><MediaFile type=\"video/mp4\">" + url + "/files/unsized.mp4</MediaFile>"
                + "<MediaFile type=\"video/mp4\" width=\"640\" height=\"360\">" + url
                + "/files/video.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
    }

    /** Waits until the server has received a request whose line contains part. */
    private void awaitReceived(String part) throws InterruptedException {
        // Up to 300 rounds of idling the main looper and sleeping 10 ms, about three seconds in
        // all. After that it fails with the whole request log in the message.
        for (int i = 0; i < 300; i++) {
            idle();
            if (server.getReceived().toString().contains(part)) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError(part + " not in " + server.getReceived());
    }

    private <T extends Activity> ActivityController<T> startedActivity(Class<T> type) {
        // Takes the next intent the application started and checks that it targets the expected
        // activity class. It then builds that activity from the same intent and runs it through
        // setup, so the activity receives the intent's extras.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void htmlInterstitialShowsTracksAndCloses() throws Exception {
        InterstitialLoader loader = new InterstitialLoader(activity);
        Ads.Events events = new Ads.Events();
        loader.setAdListener(events);
        loader.setAdUnit(unit("CREATIVE", 2, "html", "<html><body><a href='x'>Ad</a></body></html>",
                "imp_track", server.getUrl() + "/track/html-impression", "orientation", "2"));
        loader.load();
        idle();
        // Reads the page from InterstitialViewCache and fires onPageFinished on its client. Only
        // after that does the test call fetchAdUnit to show it.
        WebView page = cachedPage();
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://localhost/");
        idle();
        loader.fetchAdUnit();
        idle();
        ActivityController<InterstitialActivity> shown = startedActivity(InterstitialActivity.class);
        // Following a link inside the creative is what produces the clicked event in the expected
        // list.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.getUrl() + "/files/landing.html");
        shown.get().findViewById(com.we.sdk.R.id.imageview_close).performClick();
        // Clicking close must finish the activity. destroy and idle then let closed be delivered
        // before the event list is compared.
        assertTrue(shown.get().isFinishing());
        shown.destroy();
        idle();
        assertEquals("[loaded, shown, clicked, closed]", events.toString());
        awaitReceived("/track/html-impression");
    }

    /**
     * Reads the private views map of the InterstitialViewCache singleton and returns its first
     * value. An empty map makes iterator().next() throw NoSuchElementException.
     */
    private static WebView cachedPage() throws Exception {
        Field views = InterstitialViewCache.class.getDeclaredField("views");
        views.setAccessible(true);
        Map<?, ?> cached = (Map<?, ?>) views.get(InterstitialViewCache.getInstance());
        return (WebView) cached.values().iterator().next();
    }

    /** Loads a VAST unit through loader, plays it in VastActivity to its end and closes it. */
    private Ads.Events playVast(BaseAd<?> loader, int adType, String name) throws Exception {
        Ads.Events events = new Ads.Events();
        // RewardedVideoLoader takes its listener through setListener rather than setAdListener,
        // and its fetchAdUnit is called on its own type. Hence the two branches here and below.
        if (loader instanceof RewardedVideoLoader) {
            ((RewardedVideoLoader) loader).setListener(events);
        } else {
            loader.setAdListener(events);
        }
        loader.setAdUnit(unit("CREATIVE", adType, "vast", vast(name)));
        loader.load();
        // Waits until the listener holds one event, the loaded event the callers expect first,
        // instead of a single idle.
        Ads.await(events, 1);
        if (loader instanceof RewardedVideoLoader) {
            ((RewardedVideoLoader) loader).fetchAdUnit();
        } else {
            ((InterstitialLoader) loader).fetchAdUnit();
        }
        idle();
        ActivityController<VastActivity> controller = startedActivity(VastActivity.class);
        Activity player = controller.get();
        VideoView video = (VideoView) player.findViewById(com.we.sdk.R.id.videoView);
        // The player's path is expected to end in .video, not to be the media URL from the VAST.
        assertTrue(shadowOf(video).getVideoPath().endsWith(".video"));
        // Fires prepared and then completion by hand. Only after completion is the close button
        // expected to be visible.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        View close = player.findViewById(com.we.sdk.R.id.imageview_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(player.isFinishing());
        controller.destroy();
        idle();
        return events;
    }

    @Test
    public void vastInterstitialPlaysAndTracks() throws Exception {
        Ads.Events events = playVast(new InterstitialLoader(activity), 2, "interstitial");
        assertEquals("[loaded, shown, closed]", events.toString());
        awaitReceived("/track/interstitial-impression");
        // The server must have served the MediaFile declared as 640x360, not the unsized one
        // listed first.
        assertTrue(server.getReceived().toString().contains("GET /files/video.mp4"));
    }

    @Test
    public void vastRewardedVideoRewards() throws Exception {
        Ads.Events events = playVast(new RewardedVideoLoader(activity), 4, "rewarded");
        // The rewarded flow adds video started, video completed and a reward event to the list;
        // the reward prints as null here.
        assertEquals("[loaded, shown, video started, video completed, rewarded null, closed]", events.toString());
        awaitReceived("/track/rewarded-impression");
    }

    @Test
    public void invalidVastFailsToLoad() throws Exception {
        InterstitialLoader loader = new InterstitialLoader(activity);
        Ads.Events events = new Ads.Events();
        loader.setAdListener(events);
        // A VAST root with no Ad element must end in the no-fill failure rather than a load.
        loader.setAdUnit(unit("CREATIVE", 2, "vast", "<VAST version=\"3.0\"></VAST>"));
        loader.load();
        idle();
        assertEquals("[failed No Fill_null_No line item filled]", events.toString());
    }

    @Test
    public void nativeFillsTheLayoutAndHandlesItsClick() throws Exception {
        String url = server.getUrl();
        // imp_track carries a %%BUNDLE%% macro, which the test later expects replaced by the app's
        // package name. click_track goes to /click with the landing page as its url parameter.
        JSONObject json = new JSONObject().put("title", "Creative title").put("desc", "Creative body")
                .put("cta", "Install").put("icon", url + "/files/icon.png").put("image", url + "/files/image.png")
                .put("rating", "4.5").put("advertiser", "We")
                .put("imp_track", url + "/track/native-impression?bundle=%%BUNDLE%%")
                .put("click_track", url + "/click?url=" + url + "/files/landing.html");
        NativeLoader loader = new NativeLoader(activity);
        Ads.Events events = new Ads.Events();
        loader.setAdListener(events);
        loader.setNativeAdLayout(NativeAdLayout.getLargeLayout3());
        loader.setAdUnit(unit("CREATIVE", 3, "native", json.toString()));
        loader.load();
        idle();
        View container = loader.getContainer(activity);
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        screen.addView(container);
        // Attaches the container to a visible screen and runs 200 ms of scheduled work before the
        // texts are searched.
        Ads.idleFor(200);
        assertEquals("Creative title", Ads.findText(container, "Creative").getText().toString());
        assertNotNull(Ads.findText(container, "Install"));
        Ads.findText(container, "Install").performClick();
        idle();
        assertEquals("[loaded, shown, clicked]", events.toString());
        // The impression must arrive with the macro replaced by activity.getPackageName().
        awaitReceived("/track/native-impression?bundle=" + activity.getPackageName());
        awaitReceived("GET /click?url=");
        Intent opened = null;
        // Polls up to 300 times, 10 ms apart, for the activity that opens the landing page after
        // the click. If nothing starts, opened stays null and the final line throws
        // NullPointerException.
        for (int i = 0; i < 300 && opened == null; i++) {
            idle();
            opened = shadowOf(activity.getApplication()).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(url + "/files/landing.html", opened.getDataString());
    }
}
