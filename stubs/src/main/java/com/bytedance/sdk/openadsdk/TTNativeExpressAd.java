/* Stand-in for Toutiao's ad SDK (not the real one): only what the SDK's Toutiao adapters call. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.we.sdk.stubs.StandIn;

/**
 * A template ad: render() builds a view with the code's text and reports the slot's size. In a
 * list it is shown once attached; as an interstitial it shows in a dialog whose close dismisses it.
 */
public class TTNativeExpressAd {
    private final Context context;
    private final String text;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener listener;
    private StandIn.ExposureView view;
    private Dialog dialog;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    TTNativeExpressAd(Context context, String text, float width, float height) {
        this.context = context;
        this.text = text;
        this.width = width;
        this.height = height;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * No template is fetched or drawn: the view is only the given text, and onRenderSuccess
     * reports the width and height passed in at creation rather than a rendered ad's size as in
     * Toutiao's SDK.
     */
    public void render() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                view = new StandIn.ExposureView(context);
                View ad = StandIn.text(context, text);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClicked(view, 0);
                    }
                });
                view.addView(ad);
                view.setOnShown(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdShow(view, 0);
                    }
                });
                listener.onRenderSuccess(view, width, height);
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        dialog = StandIn.dialog(activity, text, new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked(view, 0);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            }
        });
        dialog.show();
        listener.onAdShow(view, 0);
    }

    /**
     * Only dismisses a showing dialog, where Toutiao's SDK also releases the ad itself.
     */
    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
