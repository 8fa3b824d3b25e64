package com.we.sdk.core.internal.controller;

import com.we.sdk.core.api.ad.RewardedVideoAd;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.tracker.WeSdkTracker;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.internal.ad.AdAdapter;
import com.we.sdk.core.internal.config.model.AdUnit;
import com.we.sdk.core.internal.config.model.LineItem;
import com.we.sdk.core.internal.listener.AdEventListener;
import com.we.sdk.core.internal.report.AdRequestReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs an ad unit's waterfall: one adapter per line item, made by the creator as the run reaches
 * it, loaded one at a time in the unit's order, falling through failures. A run tells its
 * listener loaded once, with the line item that filled, or failed once when no line item filled.
 * Adapter events are tracked through WeSdkTracker and passed on.
 */
public abstract class AdController<T extends AdAdapter> implements AdEventListener {
    private static final String TAG = "AdController";

    protected AdUnit adUnit;
    private final AdAdapterCreator creator;
    private AdEventListener eventListener;
    /**
     * The adapters of the current run that loaded or are loading, in the unit's order.
     */
    private final List<T> adapters = new ArrayList<>();
    /**
     * The line items of the current run that have not been asked yet.
     */
    private final List<LineItem> pending = new ArrayList<>();
    private T loading;

    AdController(AdUnit adUnit, AdAdapterCreator creator) {
        this.adUnit = adUnit;
        this.creator = creator;
    }

    public synchronized void setAdUnit(AdUnit adUnit) {
        this.adUnit = adUnit;
        for (T adapter : adapters) {
            LineItem lineItem = adUnit.getLineItem(key(adapter));
            if (lineItem != null) {
                adapter.updateLineItem(lineItem);
            }
        }
    }

    public synchronized void setEventListener(AdEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public abstract void start();

    /**
     * Drops the adapters of the last run and loads the unit's line items from the first.
     */
    protected synchronized void startNewRun() {
        destroyAdapters();
        pending.clear();
        pending.addAll(adUnit.getLineItems());
        loadNext();
    }

    /**
     * Loads the next line item whose adapter starts a load; the others leave the run. The run
     * fails when none is left.
     */
    private void loadNext() {
        while (!pending.isEmpty()) {
            LineItem lineItem = pending.remove(0);
            @SuppressWarnings("unchecked")
            T adapter = (T) creator.createAdapter(lineItem);
            if (adapter == null) {
                LogUtil.d(TAG, "No adapter for " + lineItem);
                continue;
            }
            adapter.setAdListener(this);
            adapters.add(adapter);
            if (adapter.innerLoadAd()) {
                loading = adapter;
                AdRequestReporter.report(lineItem.getReportInfo());
                WeSdkTracker.getInstance().trackAdRequest(lineItem);
                return;
            }
            drop(adapter);
        }
        loading = null;
        onRunFailed(AdError.NO_FILL().appendError("No line item filled"));
    }

    /**
     * Called once when every line item of a run failed; tells the listener.
     */
    protected void onRunFailed(AdError adError) {
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onAdFailedToLoad(null, adError.innerAdUnitId(adUnit.getId()).innerAdUnitName(adUnit.getName()));
        }
    }

    public synchronized boolean isLoading() {
        return loading != null;
    }

    public boolean isAvailable() {
        return getCurrent() != null;
    }

    /**
     * The first ready adapter in the unit's order, or null.
     */
    public synchronized T getCurrent() {
        for (T adapter : adapters) {
            if (adapter.innerIsReady()) {
                return adapter;
            }
        }
        return null;
    }

    public synchronized List<T> getAdapters() {
        return new ArrayList<>(adapters);
    }

    public synchronized void destroy() {
        destroyAdapters();
        pending.clear();
        loading = null;
    }

    private void destroyAdapters() {
        for (T adapter : adapters) {
            adapter.setAdListener(null);
            adapter.innerDestroy();
        }
        adapters.clear();
    }

    /**
     * A line item that failed, or started no load, leaves the run.
     */
    private void drop(T adapter) {
        adapters.remove(adapter);
        adapter.setAdListener(null);
        adapter.innerDestroy();
    }

    private static String key(AdAdapter adapter) {
        return ((LineItem) adapter.getReadyLineItem()).getKey();
    }

    private synchronized LineItem lineItem(String lineItemId) {
        for (T adapter : adapters) {
            if (key(adapter).equals(lineItemId)) {
                return (LineItem) adapter.getReadyLineItem();
            }
        }
        return null;
    }

    @Override
    public void onAdLoaded(String lineItemId) {
        WeSdkTracker.getInstance().trackAdLoaded(lineItem(lineItemId));
        synchronized (this) {
            if (loading == null) {
                return;
            }
            loading = null;
        }
        notifyLoaded(lineItemId);
    }

    /**
     * Tells the listener that the run filled with this line item.
     */
    protected void notifyLoaded(String lineItemId) {
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onAdLoaded(lineItemId);
        }
    }

    @Override
    public void onAdFailedToLoad(String lineItemId, AdError adError) {
        WeSdkTracker.getInstance().trackAdFailedToLoad(lineItem(lineItemId));
        synchronized (this) {
            if (loading != null && key(loading).equals(lineItemId)) {
                LogUtil.d(TAG, "Line item " + lineItemId + " failed: " + adError);
                drop(loading);
                loadNext();
            }
        }
    }

    @Override
    public void onAdShown(String lineItemId) {
        WeSdkTracker.getInstance().trackAdShown(lineItem(lineItemId));
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onAdShown(lineItemId);
        }
    }

    @Override
    public void onAdClicked(String lineItemId) {
        WeSdkTracker.getInstance().trackAdClicked(lineItem(lineItemId));
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onAdClicked(lineItemId);
        }
    }

    @Override
    public void onAdClosed(String lineItemId) {
        WeSdkTracker.getInstance().trackAdClosed(lineItem(lineItemId));
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onAdClosed(lineItemId);
        }
    }

    @Override
    public void onVideoStarted(String lineItemId) {
        WeSdkTracker.getInstance().trackVideoStarted(lineItem(lineItemId));
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onVideoStarted(lineItemId);
        }
    }

    @Override
    public void onVideoCompleted(String lineItemId) {
        WeSdkTracker.getInstance().trackVideoCompleted(lineItem(lineItemId));
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onVideoCompleted(lineItemId);
        }
    }

    @Override
    public void onRewarded(String lineItemId, RewardedVideoAd.RewardItem reward) {
        WeSdkTracker.getInstance().trackRewarded(lineItem(lineItemId));
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onRewarded(lineItemId, reward);
        }
    }

    @Override
    public void onRewardFailed(String lineItemId) {
        WeSdkTracker.getInstance().trackRewardFailed(lineItem(lineItemId));
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onRewardFailed(lineItemId);
        }
    }
}
