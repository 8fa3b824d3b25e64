/*
 * Drives the loading of one ad unit. It checks that the SDK is initialized, fetches the AdUnit
 * config by id (or uses one set directly), validates it, and starts an AdController whose adapters
 * are built through createAdapter. The controller reports back through the AdEventListener
 * methods. These forward to the app's AdListener on the main thread through a shared Handler,
 * wrapping each call in try/catch. Retries of the config fetch are posted to the same Handler, so
 * destroy cancels both pending retries and pending callbacks. Subclasses hook in through onReady
 * and createAdapter.
 */
package com.we.sdk.core.internal.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.ad.RewardedVideoAd;
import com.we.sdk.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.listener.RewardedVideoAdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.tracker.WeSdkTracker;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.internal.ad.AdAdapter;
import com.we.sdk.core.internal.ad.NativeAdBase;
import com.we.sdk.core.internal.config.model.AdUnit;
import com.we.sdk.core.internal.config.model.LineItem;
import com.we.sdk.core.internal.factory.AdAdapterFactory;
import com.we.sdk.core.internal.listener.AdEventListener;
import com.we.sdk.core.internal.controller.AdAdapterCreator;
import com.we.sdk.core.internal.controller.AdController;
import com.we.sdk.core.internal.controller.ReuseController;
import com.we.sdk.core.internal.controller.SequenceController;
import com.we.sdk.core.internal.controller.SingleController;
import com.we.sdk.core.internal.utils.AdUnitLoader;
import com.we.sdk.core.network.http.HttpUtils;

import java.util.List;

public abstract class BaseAd<T extends AdAdapter> implements AdEventListener {

    /**
     * A main-looper Handler shared by listener dispatch and fetch retries. destroy removes all of
     * its pending posts at once.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The simple name of the runtime class, so logs from a subclass carry that subclass's name,
     * for example BannerAd.
     */
    protected final String tag = getClass().getSimpleName();

    protected String adUnitId;
    protected Context context;

    /**
     * A value above zero enables the 5-second fetch retry and makes startController build a
     * SequenceController with this count.
     */
    private int maxRetry;

    /**
     * Copied into the AdUnit by checkAdUnitAndLoad each time a config passes validation.
     */
    private boolean reuseAdapter = false;

    /**
     * The ad unit config fetched from the server for adUnitId.
     */
    AdUnit adUnit;
    /**
     * When true, fetchAdUnit skips the network request and validates the AdUnit that was set
     * directly.
     */
    private boolean adUnitSet;

    private boolean preferSingle;

    /**
     * Prevents overlapping config requests. Both loader callbacks clear it.
     */
    private boolean fetching;

    private AdListener adListener;

    /**
     * Created once in startController and reused by later loads. It is package-visible so BannerAd
     * can read its adapters.
     */
    AdController<T> controller;

    BaseAd() {

    }

    BaseAd(Context context) {
        this.context = context;
    }

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    public void setPreferSingle() {
        preferSingle = true;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @VisibleForTesting
    public void setAdUnit(AdUnit adUnit) {
        // Also overwrites adUnitId with the config's own id so the two stay consistent.
        this.adUnitId = adUnit.getId();
        this.adUnit = adUnit;
        adUnitSet = true;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setReuseAdapter(boolean reuseAdapter) {
        this.reuseAdapter = reuseAdapter;
    }

    public void load() {
        // If the SDK is not initialized, the load fails at once through the listener, with no
        // fetch and no retry.
        if (WeSdk.getDefault().isInited()) {
            fetchAdUnit();
        } else {
            notifyFailed(AdError.INVALID_REQUEST(), "Sdk is not initialized.");
        }
    }

    private void fetchAdUnit() {
        // While the controller is still loading, only this instance is re-attached as its
        // listener, so the pending load reports here. No new load is started.
        if (controller != null && controller.isLoading()) {
            LogUtil.d(tag, "Is Loading");
            controller.setEventListener(this);
            return;
        }
        if (adUnitSet) {
            checkAdUnitAndLoad();
            return;
        }
        // A fetch already in flight makes this call a no-op. The in-flight result will start the
        // controller.
        if (fetching) {
            LogUtil.d(tag, "Is Fetching AdConfig");
            return;
        }
        // Without a network connection the load fails. A retry is scheduled only when maxRetry is
        // positive.
        if (!HttpUtils.isNetworkAvailable(context.getApplicationContext())) {
            notifyFailed(AdError.NETWORK_ERROR(), "Network is Not Connected");
            if (maxRetry > 0) {
                retryFetch();
            }
            return;
        }

        // Set before the asynchronous request so that a second load while it runs returns early.
        fetching = true;
        AdUnitLoader.load(adUnitId, new AdUnitLoader.AdUnitLoaderCallback<AdUnit>() {
            @Override
            public void onSuccess(AdUnit adUnit) {
                LogUtil.d(tag, "AdUnit Getted");
                // The first result is stored. A different result replaces the old config and is
                // pushed into an existing controller. An equal result keeps the old config. In
                // every case the config is then validated and the controller started.
                if (BaseAd.this.adUnit == null) {
                    BaseAd.this.adUnit = adUnit;
                    checkAdUnitAndLoad();
                } else if (!BaseAd.this.adUnit.equals(adUnit)) {
                    LogUtil.d(tag, "AdUnit Changed");
                    BaseAd.this.adUnit = adUnit;
                    if (controller != null) {
                        controller.setAdUnit(BaseAd.this.adUnit);
                    }
                    checkAdUnitAndLoad();
                } else {
                    LogUtil.d(tag, "AdUnit Not Changed");
                    checkAdUnitAndLoad();
                }
                // fetching is cleared only after checkAdUnitAndLoad has returned.
                fetching = false;
            }

            @Override
            public void onFailure(int statusCode) {
                LogUtil.d(tag, "onFailure, statusCode is " + statusCode);
                fetching = false;
                notifyFailed(AdError.INTERNAL_ERROR(), "Failed to get AdUnit.");
                // Each failure notifies the listener. While maxRetry is positive, another fetch
                // follows 5 seconds later, and these retries are not counted against maxRetry.
                if (maxRetry > 0) {
                    retryFetch();
                }
            }
        });
    }

    //retry fetch AdUnit
    private void retryFetch() {
        // Delay of 5000 ms. The runnable re-enters fetchAdUnit, so all of its guards are applied
        // again on each retry.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchAdUnit();
            }
        }, 5000);
    }

    private void checkAdUnitAndLoad() {
        // A missing or invalid config fails the load without scheduling any retry.
        if (adUnit == null || !adUnit.isValid()) {
            LogUtil.d(tag, "AdUnit is not valid, name is " + adUnitId);
            notifyFailed(AdError.INVALID_REQUEST(), "AdUnit is invalid.");
            return;
        }
        LogUtil.d(tag, "reuseadapter: " + reuseAdapter);
        adUnit.setReuseAdapter(reuseAdapter);
        LogUtil.d(tag, "AdUnit is valid, name is " + adUnit.getId());
        startController();
    }

    private void startController() {
        // The controller type is fixed at first creation. maxRetry above zero gives a
        // SequenceController, otherwise preferSingle gives a ReuseController, otherwise a
        // SingleController. For example, maxRetry 2 with preferSingle set still yields a
        // SequenceController. Each creator calls back into createAdapter, so subclass overrides
        // apply.
        if (controller == null) {
            if (maxRetry > 0) {
                controller = new SequenceController<>(adUnit, maxRetry, new AdAdapterCreator() {
                    @Override
                    public AdAdapter createAdapter(LineItem lineItem) {
                        return BaseAd.this.createAdapter(lineItem);
                    }
                });
            } else {
                if (preferSingle) {
                    controller = new ReuseController<>(adUnit, new AdAdapterCreator() {
                        @Override
                        public AdAdapter createAdapter(LineItem lineItem) {
                            return BaseAd.this.createAdapter(lineItem);
                        }
                    });
                } else {
                    controller = new SingleController<>(adUnit, new AdAdapterCreator() {
                        @Override
                        public AdAdapter createAdapter(LineItem lineItem) {
                            return BaseAd.this.createAdapter(lineItem);
                        }
                    });
                }
            }
        }
        // The listener is set and start is called on every call, so a reused controller starts
        // again, reporting to this instance.
        controller.setEventListener(this);
        controller.start();
    }

    protected AdAdapter createAdapter(LineItem lineItem) {
        // Builds the adapter for a line item through the factory with this instance's context.
        // Subclasses may wrap or filter the result.
        return AdAdapterFactory.create(context, lineItem);
    }

    void applyNativeAdLayout(NativeAdBase adapter,
                           NativeAdLayout adLayout,
                           INativeAdLayoutPolicy policy) {
        // A concrete layout takes precedence over a policy. If both are null, or the adapter is
        // null, nothing is applied.
        if ((adLayout != null || policy != null) && adapter != null) {
            if (adLayout != null) {
                adapter.setNativeAdViewLayout(adLayout);
            } else {
                adapter.setNativeAdLayoutPolicy(policy);
            }
        }
    }

    void setFeedAdLayouts(NativeAdBase adapter, NativeAdLayout largeAdLayout,
                          NativeAdLayout smallAdLayout, NativeAdLayout smallVerticalAdLayout,
                          NativeAdLayout groupAdLayout, NativeAdLayout videoAdLayout) {
        // All five layouts are passed to the adapter as given, including null ones.
        if (adapter != null) {
            adapter.setFeedLargeImageAdLayout(largeAdLayout);
            adapter.setFeedSmallImageAdLayout(smallAdLayout);
            adapter.setFeedSmallVerticalImageAdLayout(smallVerticalAdLayout);
            adapter.setFeedGroupImageAdLayout(groupAdLayout);
            adapter.setFeedVideoAdLayout(videoAdLayout);
        }
    }

    private void notifyFailed(final AdError error, final String message) {
        // With no listener the failure is dropped. Otherwise it is posted to the main thread
        // carrying the message and unit id, and the unit name falls back to an empty name when no
        // config is held.
        if (adListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.v(tag, "onAdFailed --> " + message);
                    adListener.onAdFailedToLoad(error
                            .innerMessage(message)
                            .innerAdUnitId(adUnitId)
                            .innerAdUnitName(adUnit != null ? adUnit.getName() : ""));
                }
            });
        }
    }

    public boolean isAvailable() {
        // False until a controller exists. After that it defers to the controller.
        return controller != null && controller.isAvailable();
    }

    @Nullable
    protected T getCurrentAdapter() {
        // Null until startController has created a controller.
        return controller != null ? controller.getCurrent() : null;
    }

    public ILineItem getReadyLineItem() {
        T adapter = getCurrentAdapter();
        return adapter != null ? adapter.getReadyLineItem() : null;
    }

    @Nullable
    List<T> getAdapters() {
        return controller != null ? controller.getAdapters() : null;
    }

    protected void trackShow(AdAdapter adapter) {
        if (adapter != null) {
            // The ready line item is cast to LineItem before it is passed to the tracker.
            LineItem lineItem = (LineItem) adapter.getReadyLineItem();
            WeSdkTracker.getInstance().trackAdCallShow(lineItem);
        }
    }

    public void destroy() {
        LogUtil.d(tag, "destroy");
        // Removes every pending Handler post, including fetch retries and queued listener
        // callbacks, before destroying the controller.
        handler.removeCallbacksAndMessages(null);
        if (controller != null) {
            controller.destroy();
        }
    }

    @Override
    public void onAdLoaded(String lineItemId) {
        LogUtil.d(tag, "onAdLoaded, adUnitId is" + adUnitId + ", lineItemId is " + lineItemId);
        // On the main thread, onReady and the listener run immediately. From any other thread both
        // are posted together. onReady always runs before adListener.onAdLoaded, so a subclass has
        // placed or shown its view before the app hears of the load. An exception from onReady is
        // caught, so the listener still fires.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                onReady();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (adListener != null) {
                try {
                    adListener.onAdLoaded();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        onReady();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (adListener != null) {
                        try {
                            adListener.onAdLoaded();
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onAdShown(String lineItemId) {
        LogUtil.d(tag, "onAdShown, adUnitId is" + adUnitId + ", lineItemId is " + lineItemId);
        // Shown, clicked and closed events are posted to the Handler even when they arrive on the
        // main thread, unlike onAdLoaded.
        if (adListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        adListener.onAdShown();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onAdClicked(String lineItemId) {
        LogUtil.d(tag, "onAdClicked, adUnitId is" + adUnitId + ", lineItemId is " + lineItemId);
        if (adListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        adListener.onAdClicked();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onAdClosed(String lineItemId) {
        LogUtil.d(tag, "onAdClosed, adUnitId is" + adUnitId + ", lineItemId is " + lineItemId);
        if (adListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        adListener.onAdClosed();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onAdFailedToLoad(final String lineItemId, final AdError adError) {
        LogUtil.d(tag, "onAdFailedToLoad, "
                + "adUnitId is " + adUnitId
                + ", adError is :" + adError);
        // Forwards the controller's error unchanged. notifyFailed, by contrast, adds a message,
        // the unit id and the unit name.
        if (adListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        adListener.onAdFailedToLoad(adError);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onVideoStarted(String lineItemId) {
        // Video and reward events reach only listeners that implement RewardedVideoAdListener. Any
        // other listener does not receive them.
        if (isRewardedListener()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((RewardedVideoAdListener)adListener).onVideoStarted();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onVideoCompleted(String lineItemId) {
        // The same rewarded-listener check applies to video completion, which is posted to the
        // main thread.
        if (isRewardedListener()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((RewardedVideoAdListener)adListener).onVideoCompleted();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onRewarded(String lineItemId, final RewardedVideoAd.RewardItem reward) {
        // The reward item is passed through to the listener as received from the controller.
        if (isRewardedListener()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((RewardedVideoAdListener)adListener).onRewarded(reward);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onRewardFailed(String lineItemId) {
        if (isRewardedListener()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((RewardedVideoAdListener)adListener).onRewardFailed();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private boolean isRewardedListener() {
        // True only when the listener implements RewardedVideoAdListener, which makes the casts in
        // the video and reward callbacks valid.
        return adListener != null && adListener instanceof RewardedVideoAdListener;
    }

    /**
     * Hook that runs on the main thread just before AdListener.onAdLoaded. The default does
     * nothing.
     */
    protected void onReady() {

    }
}
