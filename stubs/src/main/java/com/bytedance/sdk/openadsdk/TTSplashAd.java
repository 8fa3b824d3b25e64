/* Stand-in for Toutiao's ad SDK (not the real one): only what the SDK's Toutiao adapters call. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.we.sdk.stubs.StandIn;

/**
 * A splash view with the code's text and a "Skip" button: shown once attached, over after
 * SHOW_MILLIS.
 */
public class TTSplashAd {
    static final long SHOW_MILLIS = 5000;

    private final StandIn.ExposureView view;
    private AdInteractionListener listener;
    private boolean over;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    /**
     * The view is the code's text over a plain Skip button built here, not a downloaded creative
     * as in Toutiao's SDK; the countdown starts only once the view is first shown.
     */
    TTSplashAd(Context context, String codeId) {
        view = new StandIn.ExposureView(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        View ad = StandIn.text(context, "Toutiao splash " + codeId);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(view, 0);
            }
        });
        Button skip = new Button(context);
        skip.setText("Skip");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!over) {
                    over = true;
                    listener.onAdSkip();
                }
            }
        });
        layout.addView(ad, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(skip);
        view.addView(layout);
        view.setOnShown(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(view, 0);
                StandIn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!over) {
                            over = true;
                            listener.onAdTimeOver();
                        }
                    }
                }, SHOW_MILLIS);
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
