package com.we.sdk.core.internal.loader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.we.sdk.core.api.ad.interaction.InteractionChecker;
import com.we.sdk.core.api.ad.interaction.SimpleImpressionListener;
import com.we.sdk.core.api.ad.splash.UnitySplashActivity;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.api.utils.ViewUtil;
import com.we.sdk.core.custom.CustomSplash;
import com.we.sdk.core.internal.ad.AdAdapter;
import com.we.sdk.core.internal.ad.SplashAdapter;
import com.we.sdk.core.internal.config.model.LineItem;

/**
 * The splash ad load controller.
 */
public class SplashLoader extends BaseAd<SplashAdapter> {
    private ViewGroup container;
    private View bottomArea;
    private int width;
    private int height;

    public SplashLoader(Context context) {
        super(context);
    }

    /**
     * Set the container for ad view.
     *
     * @param container the container for ad view.
     */
    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * Set the bottom area.
     *
     * @param bottomArea the bottom area.
     */
    public void setBottomArea(View bottomArea) {
        this.bottomArea = bottomArea;
    }

    /**
     * Set the width and height of the splash ad.
     *
     * @param width  the width.
     * @param height the height.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Container, bottom area and size are copied onto the adapter at creation, so they must be set
     * before loading.
     */
    @Override
    protected AdAdapter createAdapter(LineItem lineItem) {
        AdAdapter adAdapter = super.createAdapter(lineItem);
        if (adAdapter instanceof CustomSplash) {
            CustomSplash splash = (CustomSplash) adAdapter;
            splash.setContainer(container);
            splash.setBottomArea(bottomArea);
            splash.setSize(width, height);
            return adAdapter;
        }
        return null;
    }

    @Override
    protected void onReady() {
        final SplashAdapter adapter = getCurrentAdapter();
        if (adapter != null) {
            View view = adapter.innerGetAdView();
            // Skips the add when the adapter drew directly into the container, or there is none.
            if (view != null && view != container && container != null) {
                LogUtil.d(tag, "Add Splash View");
                ViewUtil.removeFromParent(view);
                container.removeAllViews();
                container.addView(view);
            } else {
                LogUtil.d(tag, "View is Null or View is Container");
            }
            // A show is counted once the container becomes visible, whether or not a view was
            // added.
            if (this.container != null) {
                new InteractionChecker(context).checkImpression(this.container, new SimpleImpressionListener() {
                    @Override
                    public void onImpression() {
                        trackShow(adapter);
                    }
                });
            }
        } else {
            LogUtil.d(tag, "Adapter is Null");
        }
    }

    /**
     * Start the splash activity for this ad unit.
     */
    public void startSplash(int maxSplash) {
        UnitySplashActivity.start(context, adUnitId, maxSplash);
    }
}
