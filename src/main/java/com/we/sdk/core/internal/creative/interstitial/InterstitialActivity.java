/*
 * Full-screen host for an HTML interstitial page that was placed in InterstitialViewCache under a
 * key. start passes that key and the orientation's name in the intent. onCreate takes the page out
 * of the cache, locks the orientation, and wraps the page in a black frame with a close button on
 * top, then tells it shown. onDestroy tells the page it was closed and destroys it, so each cached
 * page is shown at most once.
 */
package com.we.sdk.core.internal.creative.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.we.sdk.R;
import com.we.sdk.core.api.utils.ScreenUtil;
import com.we.sdk.core.api.utils.ViewUtil;
import com.we.sdk.core.internal.creative.InterstitialOrientation;

/**
 * Shows a loaded HTML interstitial full screen, in the orientation it asks for, with a close
 * button; the page is told shown when the activity starts and closed when it ends.
 */
public class InterstitialActivity extends Activity {
    private static final String EXTRA_KEY = "extra_key";
    private static final String EXTRA_ORIENTATION = "extra_orientation";

    private InterstitialWebView webView;

    /**
     * NEW_TASK lets a context that is not an Activity, such as the application, start this
     * activity.
     */
    public static void start(Context context, String key, InterstitialOrientation orientation) {
        context.startActivity(new Intent(context, InterstitialActivity.class)
                .putExtra(EXTRA_KEY, key)
                .putExtra(EXTRA_ORIENTATION, orientation.name())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // remove, not get, hands the page to this activity alone; a second start with the same key
        // finds nothing and finishes at once.
        webView = InterstitialViewCache.getInstance().remove(getIntent().getStringExtra(EXTRA_KEY));
        if (webView == null) {
            finish();
            return;
        }
        switch (InterstitialOrientation.valueOf(getIntent().getStringExtra(EXTRA_ORIENTATION))) {
            case PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                break;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        // The page may still be attached to another parent, and addView throws on a view that
        // already has one.
        ViewUtil.removeFromParent(webView);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView close = new ImageView(this);
        close.setId(R.id.imageview_close);
        close.setImageResource(R.drawable.ic_wesdk_close);
        close.setContentDescription("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int size = ScreenUtil.dip2px(this, 32);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
        // The margin is a third of the button's side in integer pixels; for example, 64 px gives
        // 21 px on each side.
        params.setMargins(size / 3, size / 3, size / 3, size / 3);
        root.addView(close, params);
        setContentView(root);
        webView.notifyShown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView stays null when onCreate finished early, so a page that was never shown is not
        // reported closed.
        if (webView != null) {
            webView.notifyClosed();
            ViewUtil.removeFromParent(webView);
            webView.destroy();
        }
    }
}
