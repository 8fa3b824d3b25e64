/* Stand-in for GDT's SDK (not the real one): only what the SDK's GDT adapters call. */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;

import com.qq.e.comm.util.AdError;
import com.we.sdk.stubs.StandIn;

/**
 * A unified banner that shows its placement's text, reports exposure when attached and click
 * when tapped.
 */
public class UnifiedBannerView extends StandIn.ExposureView {
    private final String appId;
    private final String posId;
    private final UnifiedBannerADListener listener;
    private int refreshSeconds;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The interval only shows up in the banner's text, and this stub never reloads the banner,
     * whereas GDT reloads it every that many seconds.
     */
    public void setRefresh(int seconds) {
        refreshSeconds = seconds;
    }

    public void loadAD() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                AdError error = AdError.check(appId, posId);
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                removeAllViews();
                View ad = StandIn.text(getContext(), "GDT unified banner " + posId + " (refresh " + refreshSeconds + "s)");
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                addView(ad);
                setOnShown(new Runnable() {
                    @Override
                    public void run() {
                        listener.onADExposure();
                    }
                });
                listener.onADReceive();
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
