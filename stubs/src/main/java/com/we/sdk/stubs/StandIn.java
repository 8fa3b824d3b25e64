/*
 * Shared pieces of the ad network stand-ins (GDT's com.qq.e.* and Toutiao's
 * com.bytedance.sdk.openadsdk.*): they are not the real SDKs, only plain Android views and
 * dialogs that answer the adapters' calls.
 */
package com.we.sdk.stubs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.we.sdk.stubs.server.SdkServer;

public final class StandIn {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandIn() {
    }

    /**
     * Runs r on the main thread after the caller returns, as an SDK answers a load.
     */
    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * An image URL for the ad's placement, which the running SDK server stand-in answers with a
     * plain image; with no server running nothing serves it.
     */
    public static String imageUrl(String network, String placementId, String name) {
        String server = SdkServer.runningUrl();
        return (server != null ? server : "http://localhost") + "/image/" + network + "/" + placementId + "/" + name;
    }

    public static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.rgb(255, 236, 179));
        view.setPadding(16, 16, 16, 16);
        return view;
    }

    /**
     * A full-screen dialog showing text; a tap on the text calls onClick, the "Close" button
     * dismisses it and calls onClose.
     */
    public static Dialog dialog(Context context, String text, final Runnable onClick, final Runnable onClose) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView body = text(context, text);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                onClose.run();
            }
        });
        layout.addView(body, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(close);
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * A view that runs onShown once it is attached to a window, whether it was attached before or
     * after onShown was set, as SDK views report exposure.
     */
    public static class ExposureView extends FrameLayout {
        private Runnable onShown;

        public ExposureView(Context context) {
            super(context);
        }

        public void setOnShown(Runnable onShown) {
            this.onShown = onShown;
            if (isAttachedToWindow()) {
                reportShown();
            }
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            reportShown();
        }

        private void reportShown() {
            final Runnable shown = onShown;
            onShown = null;
            if (shown != null) {
                post(shown);
            }
        }
    }
}
