/*
 * start launches the activity in a new task with the unit id and time limit as extras. onCreate
 * builds a SplashLoader over the layout's container and bottom area, starts the load and posts a
 * timeout. The listener marks the splash loaded, and closing or failing finishes the activity. The
 * timeout finishes it only if nothing has loaded by then. onDestroy removes the pending timeout
 * and destroys the loader.
 */
package com.we.sdk.core.api.ad.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;

import com.we.sdk.R;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.internal.loader.SplashLoader;

/**
 * A full-screen activity, for hosts without views of their own (such as Unity games), that loads
 * an ad unit's splash into its container and closes when the splash closes, fails, or has not
 * loaded within maxSplash milliseconds.
 */
public class UnitySplashActivity extends Activity {
    private static final String EXTRA_AD_UNIT_ID = "extra_ad_unit_id";
    private static final String EXTRA_MAX_SPLASH = "extra_max_splash";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashLoader splashLoader;
    /**
     * Written by onAdLoaded and read by the timeout runnable, which runs on the main looper.
     */
    private boolean loaded;

    public static void start(Context context, String adUnitId, int maxSplash) {
        Intent intent = new Intent(context, UnitySplashActivity.class);
        intent.putExtra(EXTRA_AD_UNIT_ID, adUnitId);
        intent.putExtra(EXTRA_MAX_SPLASH, maxSplash);
        // Needed because context may not be an Activity, and starting an activity from a
        // non-Activity context without a new task throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wesdk_activity_unity_splash);

        splashLoader = new SplashLoader(this);
        splashLoader.setAdUnitId(getIntent().getStringExtra(EXTRA_AD_UNIT_ID));
        splashLoader.setContainer((ViewGroup) findViewById(R.id.layout_container));
        splashLoader.setBottomArea(findViewById(R.id.layout_bottom));
        splashLoader.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loaded = true;
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                finish();
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                finish();
            }
        });
        splashLoader.load();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A splash that loaded in time keeps the activity open until its onAdClosed; the
                // timer does not cut it short.
                if (!loaded) {
                    finish();
                }
            }
        }, getIntent().getIntExtra(EXTRA_MAX_SPLASH, 0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending timeout so it cannot call finish after destruction.
        handler.removeCallbacksAndMessages(null);
        splashLoader.destroy();
    }
}
