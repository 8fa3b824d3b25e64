/*
 * Drives the SDK end to end from intent extras. onCreate builds the screen, inits WeSdk with the
 * app id and server address, and registers a tracker listener. It then splits the units extra and
 * hands each kind and id pair to load, which picks a loader per kind and attaches a printing
 * listener. On onAdLoaded that listener either shows the ad full screen or passes the ad's view to
 * show, which appends it to the vertical layout and prints its visible texts. Every SDK and
 * tracker callback ends in print, so the run's record is standard output.
 */
package com.we.sdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.WeSdkConfiguration;
import com.we.sdk.core.api.ad.RewardedVideoAd;
import com.we.sdk.core.api.ad.feedlist.Feed;
import com.we.sdk.core.api.ad.nativead.NativeAdData;
import com.we.sdk.core.api.ad.nativead.NativeAds;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.RewardedVideoAdListener;
import com.we.sdk.core.api.tracker.TrackerInfo;
import com.we.sdk.core.api.tracker.TrackerListener;
import com.we.sdk.core.api.tracker.WeSdkTracker;
import com.we.sdk.core.api.utils.ViewUtil;
import com.we.sdk.core.internal.loader.BannerLoader;
import com.we.sdk.core.internal.loader.FeedLoader;
import com.we.sdk.core.internal.loader.InterstitialLoader;
import com.we.sdk.core.internal.loader.MixFullLoader;
import com.we.sdk.core.internal.loader.NativeLoader;
import com.we.sdk.core.internal.loader.RewardedVideoLoader;
import com.we.sdk.core.internal.loader.SplashLoader;

/**
 * A host app: inits WeSdk against the server given in its intent, then loads each ad unit of
 * EXTRA_UNITS ("kind:unitId,...") through the loader for its kind, printing every callback.
 */
public class ExampleActivity extends Activity {
    public static final String EXTRA_SERVER_URL = "server_url";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_UNITS = "units";

    /**
     * Vertical layout set as the content view; show appends each ad view to it, so ads stack in
     * the order their onAdLoaded calls arrive.
     */
    private LinearLayout screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        setContentView(screen);

        // Runs before any unit is loaded, so every loader below is created after the SDK holds
        // this configuration. A missing app id extra gives null, which replaces the builder's
        // default empty string.
        WeSdk.getDefault().init(this, new WeSdkConfiguration.Builder()
                .setAppId(getIntent().getStringExtra(EXTRA_APP_ID))
                .setLogEnable(true)
                .setServerUrl(getIntent().getStringExtra(EXTRA_SERVER_URL))
                .build());
        print("sdk", "inited: " + WeSdk.getDefault().isInited() + ", appId: " + WeSdk.getDefault().getAppId());
        // Registered after init and before the loads, so tracker events of the loads below reach
        // PrintingTracker.
        WeSdkTracker.getInstance().registerListener(new PrintingTracker());

        // getStringExtra returns null when the units extra is missing, and split then throws. For
        // example, "banner:123, splash:456" gives two entries, and the second is trimmed to
        // "splash:456".
        for (String unit : getIntent().getStringExtra(EXTRA_UNITS).split(",")) {
            // "native:7" gives kind "native" and id "7". Fields after a second colon are ignored.
            // An entry with no colon, such as the empty one before a leading comma, has no second
            // element, and indexing it throws ArrayIndexOutOfBoundsException.
            String[] kindAndId = unit.trim().split(":");
            load(kindAndId[0], kindAndId[1]);
        }
    }

    private void load(String kind, String adUnitId) {
        // Prefixes every printed line of this unit, e.g. "banner 123".
        final String tag = kind + " " + adUnitId;
        switch (kind) {
            case "interstitial":
                // final so the anonymous listener can call showInActivity on this same loader once
                // it reports loaded.
                final InterstitialLoader interstitial = new InterstitialLoader(this);
                interstitial.setAdUnitId(adUnitId);
                interstitial.setAdListener(new PrintingListener(tag) {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        interstitial.showInActivity(ExampleActivity.this);
                    }
                });
                interstitial.load();
                break;
            case "rewarded":
                final RewardedVideoLoader rewarded = new RewardedVideoLoader(this);
                rewarded.setAdUnitId(adUnitId);
                // PrintingListener implements RewardedVideoAdListener, so here the video and
                // reward callbacks are printed as well as the common ones.
                rewarded.setListener(new PrintingListener(tag) {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        rewarded.showInActivity(ExampleActivity.this);
                    }
                });
                rewarded.load();
                break;
            case "banner":
                BannerLoader banner = new BannerLoader(this);
                banner.setAdUnitId(adUnitId);
                banner.setNativeAdLayout(NativeAdLayout.getSmallLayout());
                // The banner view is created before loading and held by ShowingListener, which
                // adds it to the screen only when onAdLoaded arrives.
                banner.setAdListener(new ShowingListener(tag, banner.createBannerView(this)));
                banner.load();
                break;
            case "native":
                NativeLoader nativeLoader = new NativeLoader(this);
                nativeLoader.setAdUnitId(adUnitId);
                nativeLoader.setNativeAdLayout(NativeAdLayout.getLargeLayout1());
                nativeLoader.setAdListener(new ShowingListener(tag, nativeLoader.getContainer(this)));
                nativeLoader.load();
                break;
            case "splash":
                // The splash renders into this fresh container, which has no parent until
                // ShowingListener adds it to the screen on onAdLoaded.
                FrameLayout container = new FrameLayout(this);
                SplashLoader splash = new SplashLoader(this);
                splash.setAdUnitId(adUnitId);
                splash.setContainer(container);
                splash.setAdListener(new ShowingListener(tag, container));
                splash.load();
                break;
            case "feed":
                final FeedLoader feed = new FeedLoader(this);
                feed.setAdUnitId(adUnitId);
                // Asks for two feeds; onAdLoaded then shows one view for each feed that
                // fetchAdUnit returns.
                feed.setCount(2);
                feed.setDefaultAdLayout(NativeAdLayout.getMediumLayout());
                feed.setAdListener(new PrintingListener(tag) {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        for (Feed item : feed.fetchAdUnit()) {
                            show(tag, item.getView());
                        }
                    }
                });
                feed.load();
                break;
            case "nativelist":
                final NativeAds nativeAds = new NativeAds(this);
                nativeAds.setAdUnitId(adUnitId);
                // Asks for two ads; onAdLoaded shows the view of each ad in getAds.
                nativeAds.setAdCount(2);
                nativeAds.setNativeAdLayout(NativeAdLayout.getMediumLayout());
                nativeAds.setAdListener(new PrintingListener(tag) {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        for (NativeAdData ad : nativeAds.getAds()) {
                            show(tag, ad.getAdView());
                        }
                    }
                });
                nativeAds.loadAd();
                break;
            case "mixfull":
                final MixFullLoader mixFull = new MixFullLoader(this);
                mixFull.setAdUnitId(adUnitId);
                mixFull.setNativeAdLayout(NativeAdLayout.getFullLayout1());
                mixFull.setAdListener(new PrintingListener(tag) {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        mixFull.showFullScreen(true);
                    }
                });
                mixFull.load();
                break;
            default:
                // Unknown kinds are only printed, so one bad entry does not stop the entries after
                // it.
                print(tag, "unknown kind");
        }
    }

    /**
     * Puts view on screen and prints the texts it shows.
     */
    private void show(String tag, View view) {
        // A null view is skipped without printing anything.
        if (view == null) {
            return;
        }
        // Done before addView, which throws IllegalStateException for a child that already has a
        // parent.
        ViewUtil.removeFromParent(view);
        screen.addView(view);
        StringBuilder texts = new StringBuilder();
        collectTexts(view, texts);
        // A view showing a title and a button label prints, e.g., "on screen: [Title] [Install]".
        print(tag, "on screen:" + texts);
    }

    /**
     * Walks depth first in child order. A visible TextView, which includes subclasses such as
     * Button, adds its text and is not descended into. A hidden TextView adds nothing. Visibility
     * is checked only on the TextView itself, so text inside a GONE parent is still collected.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.append(" [").append(((TextView) view).getText()).append("]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Shows the loader's view once it has loaded.
     */
    private class ShowingListener extends PrintingListener {
        /**
         * Created before the load and kept until onAdLoaded, when it is passed to show.
         */
        private final View view;

        ShowingListener(String tag, View view) {
            super(tag);
            this.view = view;
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            show(tag, view);
        }
    }

    /**
     * All output goes to standard output behind the "[example]" prefix, so it can be filtered from
     * other log lines.
     */
    static void print(String tag, String message) {
        System.out.println("[example] " + tag + ": " + message);
    }

    /**
     * Prints each callback under its tag. The anonymous subclasses in load call super first, so
     * onAdLoaded is printed before the ad is shown.
     */
    static class PrintingListener implements RewardedVideoAdListener {
        final String tag;

        PrintingListener(String tag) {
            this.tag = tag;
        }

        @Override
        public void onAdLoaded() {
            print(tag, "onAdLoaded");
        }

        @Override
        public void onAdShown() {
            print(tag, "onAdShown");
        }

        @Override
        public void onAdClicked() {
            print(tag, "onAdClicked");
        }

        @Override
        public void onAdClosed() {
            print(tag, "onAdClosed");
        }

        @Override
        public void onAdFailedToLoad(AdError adError) {
            print(tag, "onAdFailedToLoad " + adError.getMessage());
        }

        @Override
        public void onVideoStarted() {
            print(tag, "onVideoStarted");
        }

        @Override
        public void onVideoCompleted() {
            print(tag, "onVideoCompleted");
        }

        @Override
        public void onRewarded(RewardedVideoAd.RewardItem rewardItem) {
            // String concatenation prints RewardItem as amount then type, e.g. "onRewarded 10
            // coins", or "null" when no item is given.
            print(tag, "onRewarded " + rewardItem);
        }

        @Override
        public void onRewardFailed() {
            print(tag, "onRewardFailed");
        }
    }

    /**
     * Prints the SDK-wide tracker events, which arrive through WeSdkTracker rather than through
     * each loader's listener.
     */
    static class PrintingTracker implements TrackerListener {
        /**
         * TrackerInfo is printed through its toString.
         */
        private static void track(String event, TrackerInfo info) {
            print("tracker", event + " " + info);
        }

        public void onAdRequest(TrackerInfo info) {
            track("request", info);
        }

        public void onAdLoaded(TrackerInfo info) {
            track("loaded", info);
        }

        public void onAdCallShow(TrackerInfo info) {
            track("call show", info);
        }

        public void onAdShown(TrackerInfo info) {
            track("shown", info);
        }

        public void onAdClicked(TrackerInfo info) {
            track("clicked", info);
        }

        public void onAdClosed(TrackerInfo info) {
            track("closed", info);
        }

        public void onAdFailedToLoad(TrackerInfo info) {
            track("failed", info);
        }

        public void onVideoStarted(TrackerInfo info) {
            track("video started", info);
        }

        public void onVideoCompleted(TrackerInfo info) {
            track("video completed", info);
        }

        public void onRewarded(TrackerInfo info) {
            track("rewarded", info);
        }

        public void onRewardFailed(TrackerInfo info) {
            track("reward failed", info);
        }
    }
}
