/*
 * Shows a native or banner ad view full screen in its own activity and reports when that screen
 * closes. The caller's view, line item, back-key choice and close listener cannot travel inside an
 * Intent, so launch stores them in a static map under a generated key and puts only the key in the
 * Intent. onCreate looks the holder up by that key, moves the view into this activity's layout and
 * tracks an impression once the ad shows. onDestroy calls the close listener and drops the map
 * entry, so each entry lives from launch until its activity is destroyed.
 */
package com.we.sdk.core.api.ad.mixfull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.we.sdk.R;
import com.we.sdk.core.api.ad.interaction.InteractionChecker;
import com.we.sdk.core.api.ad.interaction.SimpleImpressionListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.tracker.WeSdkTracker;
import com.we.sdk.core.api.utils.ViewUtil;

import java.util.HashMap;
import java.util.Map;

public class MixFullAdActivity extends Activity {
    /**
     * Stays null when onCreate finishes early, so onBackPressed and onDestroy check for null
     * before using it.
     */
    protected MixFullAdHolder holder;

    /**
     * Lets other code register a holder under its own key; that key must then be sent as
     * EXTRA_HOLDER_TAG to start this activity.
     */
    public static void setMixFullAdHolder(String key, MixFullAdHolder holder) {
        holders.put(key, holder);
    }

    /**
     * Static, so entries are shared by every instance and outlive any single activity until
     * onDestroy removes them.
     */
    private static Map<String, MixFullAdHolder> holders = new HashMap<>();

    public final static String EXTRA_HOLDER_TAG = "extra_holder_tag";
    private String holderTag;

    public View mRootLayout;
    public ImageView mCloseImageView;

    public static class MixFullAdHolder {
        public View view;
        public boolean isBanner;
        public ILineItem lineItem;
        public boolean enableBack;
        @Nullable
        public MixFullAdCloseListener listener;
    }

    public static void showNative(Context activity, View view, ILineItem lineItem,
                                  boolean enableBackKey) {
        showNative(activity, view, lineItem, enableBackKey, null);
    }

    public static void showNative(Context activity, View view, ILineItem lineItem,
                                  boolean enableBackKey,
                                  MixFullAdCloseListener listener) {
        launch(activity, view, false, lineItem, enableBackKey, listener);
    }

    public static void showBanner(Context activity, View view, ILineItem lineItem,
                                  boolean enableBackKey) {
        showBanner(activity, view, lineItem, enableBackKey, null);
    }

    public static void showBanner(Context activity, View view, ILineItem lineItem,
                                  boolean enableBackKey,
                                  MixFullAdCloseListener listener) {
        launch(activity, view, true, lineItem, enableBackKey, listener);
    }

    /**
     * lineItem must be non-null here, because its hashCode forms part of the map key.
     */
    private static void launch(Context activity, View view, boolean isBanner,
                               ILineItem lineItem, boolean enableBackKey,
                               MixFullAdCloseListener listener) {
        MixFullAdHolder holderTmp = new MixFullAdHolder();
        holderTmp.view = view;

        holderTmp.isBanner = isBanner;
        holderTmp.lineItem = lineItem;
        holderTmp.enableBack = enableBackKey;
        holderTmp.listener = listener;

        // The key joins the line item's hash and the current milliseconds, for example hash 12345
        // at time 1000 gives "12345_1000".
        String holderKey = lineItem.hashCode() + "_" + System.currentTimeMillis();

        holders.put(holderKey, holderTmp);

        Intent intent = new Intent(activity, MixFullAdActivity.class);
        intent.putExtra(EXTRA_HOLDER_TAG, holderKey);
        // Needed because the context passed in may not be an Activity, and Android requires this
        // flag when starting an activity from any other context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        setContentView(R.layout.wesdk_activity_mixfullad);

        Intent intent = getIntent();
        holderTag = intent.getStringExtra(EXTRA_HOLDER_TAG);
        MixFullAdHolder holderTmp = holders.get(holderTag);
        // A missing key or an empty view leaves nothing to show, so the activity closes at once;
        // onDestroy still runs and removes the key.
        if (holderTmp == null || holderTmp.view == null) {
            finish();
            return;
        }
        holder = holderTmp;

        final View view = holder.view;
        // A view can have only one parent, so it is detached from wherever the caller placed it
        // before addView below.
        ViewUtil.removeFromParent(view);
        mRootLayout = findViewById(R.id.layout_root);
        LinearLayout adViewLayout = (LinearLayout) findViewById(R.id.layout_adview);
        mCloseImageView = (ImageView) findViewById(R.id.imageview_close);
        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (holder.isBanner) {
            adViewLayout.setBackgroundColor(Color.BLACK);
        }
        adViewLayout.addView(view);

        // Impression tracking runs only when a line item is present, and it fires when the ad
        // container is reported as shown.
        if (holder.lineItem != null) {
            InteractionChecker checker = new InteractionChecker(this);
            checker.checkImpression(adViewLayout, new SimpleImpressionListener() {
                @Override
                public void onImpression() {
                    WeSdkTracker.getInstance().trackAdCallShow(holder.lineItem);
                }
            });
        }
    }

    /**
     * When enableBack is false the back key does nothing, and the close image is then the only way
     * out.
     */
    @Override
    public void onBackPressed() {
        if (holder != null && holder.enableBack) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (holder != null && holder.listener != null) {
            holder.listener.onClose();
        }
        // Runs even when holder was never found, so a stale key is always cleared; holderTag may
        // be null here if the extra was missing.
        holders.remove(holderTag);
    }

    public interface MixFullAdCloseListener {
        void onClose();
    }
}
