/* Stand-in for GDT's SDK (not the real one): only what the SDK's GDT adapters call. */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qq.e.comm.util.AdError;
import com.we.sdk.stubs.StandIn;

/**
 * A splash that puts its placement's text and a "Skip" button into the container, ticks each
 * second and dismisses itself after SHOW_MILLIS, or when skipped.
 */
public class SplashAD {
    static final long SHOW_MILLIS = 5000;

    private final Activity activity;
    private final String appId;
    private final String posId;
    private final SplashADListener listener;
    private boolean dismissed;

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Nothing is fetched, unlike the real SDK: after one post the splash shows, failing only on an
     * empty id.
     */
    public void fetchAndShowIn(final ViewGroup container) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                AdError error = AdError.check(appId, posId);
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                LinearLayout splash = new LinearLayout(activity);
                splash.setOrientation(LinearLayout.VERTICAL);
                View ad = StandIn.text(activity, "GDT splash " + posId);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                Button skip = new Button(activity);
                skip.setText("Skip");
                skip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                splash.addView(ad, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                splash.addView(skip);
                container.removeAllViews();
                container.addView(splash);
                listener.onADPresent();
                listener.onADExposure();
                // Posts at 1000 to 4000 ms tick with 4000 down to 1000 left, and the one at 5000
                // ms (left 0) dismisses; ticks after a skip are dropped.
                for (long left = SHOW_MILLIS - 1000; left >= 0; left -= 1000) {
                    final long millisLeft = left;
                    StandIn.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (millisLeft == 0) {
                                dismiss();
                            } else if (!dismissed) {
                                listener.onADTick(millisLeft);
                            }
                        }
                    }, SHOW_MILLIS - left);
                }
            }
        });
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            listener.onADDismissed();
        }
    }
}
