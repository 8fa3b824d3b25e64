/*
 * Controls a single native ad and its on-screen view. It either loads adapters like the other
 * loaders or wraps a NativeAdBase given to the constructor, and in that case fetchAdUnit,
 * getCurrentAdapter and isAvailable all answer from the wrapped ad. findAdView and getNativeAdView
 * fall back to cachedAd, the last ad they served, when none is current. getContainer and onReady
 * place the view in a lazily created FrameLayout. bindImpression keeps one InteractionChecker at a
 * time and calls trackShow once the view is seen.
 */
package com.we.sdk.core.internal.loader;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.we.sdk.core.api.ad.interaction.InteractionChecker;
import com.we.sdk.core.api.ad.interaction.SimpleImpressionListener;
import com.we.sdk.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.ad.nativeinteraction.InteractionArea;
import com.we.sdk.core.api.utils.ViewUtil;
import com.we.sdk.core.custom.CustomNative;
import com.we.sdk.core.internal.ad.AdAdapter;
import com.we.sdk.core.internal.ad.NativeAdBase;
import com.we.sdk.core.internal.config.model.LineItem;

/**
 * The native ad load controller.
 */
public class NativeLoader extends BaseAd {
    private NativeAdLayout nativeAdLayout;
    private INativeAdLayoutPolicy layoutPolicy;

    /**
     * 大图
     */
    private NativeAdLayout largeImageAdLayout;
    /**
     * 小图
     */
    private NativeAdLayout smallImageAdLayout;
    /**
     * 小竖图
     */
    private NativeAdLayout smallVerticalImageAdLayout;
    /**
     * 组图
     */
    private NativeAdLayout groupImageAdLayout;
    /**
     * 视频
     */
    private NativeAdLayout videoAdLayout;
    /**
     * 可交互区域
     */
    private InteractionArea interactionArea;
    /**
     * Created by the first getContainer call; onReady does nothing until then.
     */
    private FrameLayout container;
    /**
     * an impression listener
     */
    private InteractionChecker impressionChecker;

    /**
     * the cached ad instance
     */
    private NativeAdBase cachedAd;

    /**
     * The ad given at construction, used in place of a loaded one.
     */
    private NativeAdBase ad;

    @Override
    @Nullable
    public AdAdapter getCurrentAdapter() {
        // Routes base-class lookups through fetchAdUnit so a wrapped ad counts as the current
        // adapter. fetchAdUnit calls super.getCurrentAdapter, which keeps this override from
        // calling itself.
        return fetchAdUnit();
    }

    public NativeLoader(Context context) {
        super(context);
    }

    /**
     * Wraps an existing ad, with the ad's context, and registers itself as the ad's listener.
     */
    public NativeLoader(NativeAdBase ad) {
        super(ad.getContext());
        this.ad = ad;
        // Registering the loader means the wrapped ad's events reach this loader's handlers, as
        // they would for a loaded adapter.
        this.ad.setAdListener(this);
    }

    public void setNativeAdLayout(NativeAdLayout layout) {
        this.nativeAdLayout = layout;
    }

    public void setLayoutPolicy(INativeAdLayoutPolicy policy) {
        this.layoutPolicy = policy;
    }

    public void setLargeImageAdLayout(NativeAdLayout layout) {
        this.largeImageAdLayout = layout;
    }


    public void setSmallImageAdLayout(NativeAdLayout layout) {
        this.smallImageAdLayout = layout;
    }

    public void setSmallVerticalImageAdLayout(NativeAdLayout layout) {
        this.smallVerticalImageAdLayout = layout;
    }

    public void setGroupImageAdLayout(NativeAdLayout layout) {
        this.groupImageAdLayout = layout;
    }

    public void setVideoAdLayout(NativeAdLayout layout) {
        this.videoAdLayout = layout;
    }

    public void setInteractionArea(InteractionArea area) {
        this.interactionArea = area;
    }

    @Override
    protected AdAdapter createAdapter(LineItem lineItem) {
        // Each accepted adapter gets the general layout or policy, the per-style layouts and the
        // interaction area as they stand at creation time. Later setter calls do not reach
        // adapters already built.
        AdAdapter adAdapter = super.createAdapter(lineItem);
        if (adAdapter instanceof CustomNative) {
            NativeAdBase adBase = (NativeAdBase) adAdapter;
            applyNativeAdLayout(adBase, nativeAdLayout, layoutPolicy);
            setFeedAdLayouts(adBase, largeImageAdLayout, smallImageAdLayout, smallVerticalImageAdLayout, groupImageAdLayout, videoAdLayout);
            adBase.setInteractionArea(interactionArea);
            return adAdapter;
        }
        return null;
    }

    /**
     * Whether there is an available ad.
     */
    @Override
    public boolean isAvailable() {
        // A wrapped ad's readiness comes only from innerIsReady; the base check applies only when
        // nothing is wrapped.
        if (ad != null) {
            return ad.innerIsReady();
        }
        return super.isAvailable();
    }

    @Nullable
    public NativeAdBase fetchAdUnit() {
        if (ad != null) {
            return ad;
        }
        // The cast requires the base class's current adapter to be a NativeAdBase or null.
        return (NativeAdBase) super.getCurrentAdapter();
    }

    /**
     * Returns the container holding the current or cached ad view.
     */
    public View retryFetch() {
        return getContainer(context);
    }

    /**
     * Create the container to add the specified ad view.
     *
     * @param context the context.
     * @return the container for this ad.
     */
    public View getContainer(Context context) {
        // Marks the call that created the container, so the impression check is bound only then.
        // Later calls swap the view without rebinding.
        boolean isCreateContainerPlacement = false;
        if (container == null) {
            container = new FrameLayout(context);
            isCreateContainerPlacement = true;
        }
        NativeAdBase adBase = fetchAdUnit();
        // The view is looked up only when an ad is current, even though findAdView could fall back
        // to cachedAd.
        if (adBase != null) {
            View adView = findAdView(context);
            if (adView != null) {
                // Detaching first is needed because ViewGroup.addView throws when the child
                // already has a parent. removeAllViews drops the previous ad's view.
                ViewUtil.removeFromParent(adView);
                container.removeAllViews();
                container.addView(adView);
                if (isCreateContainerPlacement) {
                    bindImpression(container, adBase);
                }
            }
        }
        return container;
    }

    @Override
    protected void onReady() {
        if (this.container != null) {
            final NativeAdBase adBase = fetchAdUnit();
            FrameLayout container = this.container;
            // Unlike getContainer, onReady always rebinds the impression check. Each newly ready
            // ad's view is therefore watched afresh, with the old checker destroyed in
            // bindImpression.
            View adView = findAdView(container.getContext());
            if (adView != null) {
                container.removeAllViews();
                container.addView(adView);
                bindImpression(container, adBase);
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
        // isCache is true only when the ad came from cachedAd rather than being current. Each
        // success stores the ad in cachedAd, so the fallback is always the most recently served
        // ad.
        boolean isCache = false;
        NativeAdBase adBase = fetchAdUnit();
        if (adBase == null) {
            adBase = cachedAd;
            isCache = true;
        }
        if (adBase != null) {
            cachedAd = adBase;
            return adBase.innerGetAdView(context, isCache);
        }
        return null;
    }

    /**
     * Get the native ad view.
     *
     * @param layout the custom layout to be the ad view.
     * @return the ad view.
     */
    public View getNativeAdView(NativeAdLayout layout) {
        NativeAdBase adBase;
        adBase = fetchAdUnit();
        if (adBase == null) {
            adBase = cachedAd;
        }
        if (adBase != null) {
            cachedAd = adBase;
            // Always passes true and the caller's layout to innerGetAdView. The impression check
            // needs a ViewGroup, so a plain View is returned without one.
            View adView = adBase.innerGetAdView(context, true, layout);
            if (adView instanceof ViewGroup) {
                bindImpression((ViewGroup) adView, adBase);
            }
            return adView;
        }
        return null;
    }

    /**
     * To set a impression listener for the specified view.
     *
     * @param view the view to listen.
     * @param ad   the ad instance.
     */
    private void bindImpression(ViewGroup view, final AdAdapter ad) {
        // The previous checker is destroyed before a new one starts, so only the most recently
        // bound view is watched by this loader.
        if (impressionChecker != null) {
            impressionChecker.destroy();
        }
        impressionChecker = new InteractionChecker(context);
        impressionChecker.checkImpression(view, new SimpleImpressionListener() {
            @Override
            public void onImpression() {
                // The ad is captured at bind time, so the show is credited to the ad whose view
                // was bound even if the current adapter changes later.
                trackShow(ad);
            }
        });
    }
}
