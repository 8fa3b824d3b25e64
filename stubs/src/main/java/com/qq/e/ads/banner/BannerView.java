/* Stand-in for GDT's SDK (not the real one): only what the SDK's GDT adapters call. */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.view.View;

import com.qq.e.comm.util.AdError;
import com.we.sdk.stubs.StandIn;

/**
 * A banner that shows its placement's text, reports exposure when attached and click when tapped.
 */
public class BannerView extends StandIn.ExposureView {
    private final String appId;
    private final String posId;
    private BannerADListener listener;
    private int refreshSeconds;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
    }

    /**
     * The interval only shows up in the banner's text, and this stub never reloads the banner,
     * whereas GDT reloads it every that many seconds.
     */
    public void setRefresh(int seconds) {
        refreshSeconds = seconds;
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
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
                View ad = StandIn.text(getContext(), "GDT banner " + posId + " (refresh " + refreshSeconds + "s)");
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
                listener.onADReceiv();
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
