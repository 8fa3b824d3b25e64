/* Stand-in for Toutiao's ad SDK (not the real one): only what the SDK's Toutiao adapters call. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import com.we.sdk.stubs.StandIn;

/**
 * A banner view showing the code's text: shown once attached, clicked when tapped.
 */
public class TTBannerAd {
    private final StandIn.ExposureView view;
    private AdInteractionListener listener;
    private int slideIntervalTime;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }

    TTBannerAd(Context context, String codeId) {
        view = new StandIn.ExposureView(context);
        View ad = StandIn.text(context, "Toutiao banner " + codeId);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(view, 0);
                }
            }
        });
        view.addView(ad);
        view.setOnShown(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(view, 0);
                }
            }
        });
    }

    public View getBannerView() {
        return view;
    }

    public void setSlideIntervalTime(int millis) {
        slideIntervalTime = millis;
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
