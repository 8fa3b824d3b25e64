/* Stand-in for GDT's SDK (not the real one): only what the SDK's GDT adapters call. */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.comm.util.AdError;
import com.we.sdk.stubs.StandIn;

/**
 * An interstitial shown as a dialog: opened and exposed on show, clicked on a tap, closed by its
 * close button.
 */
public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String appId;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                AdError error = AdError.check(appId, posId);
                loaded = error == null;
                if (error != null) {
                    listener.onNoAD(error);
                } else {
                    listener.onADReceive();
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        dialog = StandIn.dialog(activity, "GDT unified interstitial " + posId, new Runnable() {
            @Override
            public void run() {
                listener.onADClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onADClosed();
            }
        });
        dialog.show();
        listener.onADOpened();
        listener.onADExposure();
    }

    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
