package com.we.sdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.WeSdkConfiguration;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.tracker.TrackerInfo;
import com.we.sdk.core.api.tracker.TrackerListener;
import com.we.sdk.core.api.tracker.WeSdkTracker;
import com.we.sdk.core.internal.loader.InterstitialLoader;

/**
 * A host app: inits WeSdk against the server given in its intent, then loads each ad unit of
 * EXTRA_UNITS ("kind:unitId,...") through the loader for its kind, printing every callback.
 */
public class ExampleActivity extends Activity {
    public static final String EXTRA_SERVER_URL = "server_url";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_UNITS = "units";

    private LinearLayout screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        setContentView(screen);

        WeSdk.getDefault().init(this, new WeSdkConfiguration.Builder()
                .setAppId(getIntent().getStringExtra(EXTRA_APP_ID))
                .setLogEnable(true)
                .setServerUrl(getIntent().getStringExtra(EXTRA_SERVER_URL))
                .build());
        print("sdk", "inited: " + WeSdk.getDefault().isInited() + ", appId: " + WeSdk.getDefault().getAppId());
        WeSdkTracker.getInstance().registerListener(new PrintingTracker());

        for (String unit : getIntent().getStringExtra(EXTRA_UNITS).split(",")) {
            String[] kindAndId = unit.trim().split(":");
            load(kindAndId[0], kindAndId[1]);
        }
    }

    private void load(String kind, String adUnitId) {
        final String tag = kind + " " + adUnitId;
        switch (kind) {
            case "interstitial":
                final InterstitialLoader interstitial = new InterstitialLoader(this);
                interstitial.setAdUnitId(adUnitId);
                interstitial.setAdListener(new PrintingListener(tag) {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        interstitial.fetchAdUnit();
                    }
                });
                interstitial.load();
                break;
            default:
                print(tag, "unknown kind");
        }
    }

    static void print(String tag, String message) {
        System.out.println("[example] " + tag + ": " + message);
    }

    static class PrintingListener implements AdListener {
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
    }

    static class PrintingTracker implements TrackerListener {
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
