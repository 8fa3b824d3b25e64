/*
 * Runs a banner placement that accepts only custom banner or custom native adapters and shows the
 * current adapter's view inside one shared FrameLayout. Banner adapters are given that container
 * when they are created, and native adapters are given the layout or layout policy.
 * createBannerView (or fetchAdUnit) builds the container once. onReady then swaps in the current
 * ad view and, for native adapters, starts an impression check that reports the show.
 * createAdapter passes whatever container exists at that moment, which is null until
 * createBannerView has run.
 */
package com.we.sdk.core.internal.loader;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.we.sdk.core.api.ad.interaction.InteractionChecker;
import com.we.sdk.core.api.ad.interaction.SimpleImpressionListener;
import com.we.sdk.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.custom.CustomBanner;
import com.we.sdk.core.custom.CustomNative;
import com.we.sdk.core.internal.ad.AdAdapter;
import com.we.sdk.core.internal.ad.BannerAdapter;
import com.we.sdk.core.internal.ad.NativeAdBase;
import com.we.sdk.core.internal.config.model.LineItem;

/**
 * The banner ad load controller.
 */
public class BannerLoader extends BaseAd<AdAdapter> {
    /**
     * Used only for native adapters, and passed together with layoutPolicy to applyNativeAdLayout,
     * which decides which of the two applies.
     */
    private NativeAdLayout nativeAdLayout;
    private INativeAdLayoutPolicy layoutPolicy;
    /**
     * Created lazily by createBannerView and kept afterwards; onReady does nothing while it is
     * still null.
     */
    private FrameLayout container;

    public BannerLoader(Context context) {
        super(context);
    }

    public void setNativeAdLayout(NativeAdLayout nativeAdLayout) {
        this.nativeAdLayout = nativeAdLayout;
    }

    public void setLayoutPolicy(INativeAdLayoutPolicy policy) {
        this.layoutPolicy = policy;
    }

    @Override
    protected AdAdapter createAdapter(LineItem lineItem) {
        AdAdapter adAdapter = super.createAdapter(lineItem);
        // Custom banners receive the container. Any other accepted adapter is a CustomNative, and
        // the cast to NativeAdBase relies on such adapters being NativeAdBase instances.
        boolean isCustomBanner = adAdapter instanceof CustomBanner;
        if (isCustomBanner || adAdapter instanceof CustomNative) {
            if (isCustomBanner) {
                ((CustomBanner) adAdapter).setContainer(container);
            } else {
                NativeAdBase ad = (NativeAdBase) adAdapter;
                applyNativeAdLayout(ad, nativeAdLayout, layoutPolicy);
            }
            return adAdapter;
        }
        // Adapters of any other kind are rejected with null.
        return null;
    }

    /**
     * Same as createBannerView, using the loader's own context.
     */
    public View fetchAdUnit() {
        return createBannerView(context);
    }

    /**
     * Create the banner view for ad.
     *
     * @param context the context.
     * @return the banner view has prepared ad views.
     */
    public View createBannerView(Context context) {
        // Only the first call builds the container and adds the ad view, whose show onReady then
        // checks. Later calls return it unchanged; onReady takes care of replacing its content.
        if (container == null) {
            container = new FrameLayout(context);
            View adView = findAdView(context);
            if (adView != null) {
                container.addView(adView);
                // The cast holds because FrameLayout.addView gives its child
                // FrameLayout.LayoutParams; the gravity centers the ad inside the container.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adView.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER;
                // Here onReady finds the view already at child 0, so it only adds the native
                // impression check.
                onReady();
            }
        }
        return container;
    }

    @Override
    protected void onReady() {
        if (this.container != null) {
            // Captured once so the impression callback reports the adapter that was current when
            // its view was placed.
            AdAdapter adapter = getCurrentAdapter();
            FrameLayout container = this.container;
            View adView = findAdView(container.getContext());
            if (adView != null) {
                // Re-adding happens only when the first child differs, so the view added by
                // createBannerView is not detached and reattached; removeAllViews drops the
                // previous ad's view.
                if (container.getChildAt(0) != adView) {
                    container.removeAllViews();
                    container.addView(adView);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adView.getLayoutParams();
                    layoutParams.gravity = Gravity.CENTER;
                }
            }
            // Only native adapters get an impression check here, and trackShow runs when the
            // container is seen rather than immediately.
            if (adapter instanceof CustomNative) {
                new InteractionChecker(context).checkImpression(container, new SimpleImpressionListener() {
                    @Override
                    public void onImpression() {
                        trackShow(adapter);
                    }
                });
            }
        }
    }

    /**
     * Find the corresponding ad view.
     *
     * @param context the context.
     * @return the corresponding ad view.
     */
    private View findAdView(Context context) {
        // Banner adapters supply their own view, while native adapters build one, using the
        // context when it is non-null. Null comes back when no adapter is current or it is of
        // another kind.
        AdAdapter adapter = getCurrentAdapter();
        if (adapter != null) {
            if (adapter instanceof BannerAdapter) {
                return ((BannerAdapter) adapter).getAdView();
            } else if (adapter instanceof NativeAdBase) {
                if (context == null) {
                    return ((NativeAdBase) adapter).innerGetAdView();
                } else {
                    return ((NativeAdBase) adapter).innerGetAdView(context);
                }
            }
        }
        return null;
    }

    /**
     * Returns the current adapter itself as an Object, not a view.
     */
    public Object retryFetch() {
        return getCurrentAdapter();
    }
}
