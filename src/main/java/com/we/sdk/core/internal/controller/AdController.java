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
 * Runs an ad unit's waterfall: one adapter per line item, made by the creator, loaded one at a
 * time in the unit's order, falling through failures. A run tells its listener loaded once, with
 * the line item that filled, or failed once when no line item filled. Adapter events are tracked
 * through WeSdkTracker and passed on.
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
    private int loadingIndex = -1;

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
     * Makes a fresh adapter for every line item, dropping those of the last run, and loads them.
     */
    protected synchronized void startNewRun() {
        destroyAdapters();
        for (LineItem lineItem : adUnit.getLineItems()) {
            @SuppressWarnings("unchecked")
            T adapter = (T) creator.createAdapter(lineItem);
            if (adapter != null) {
                adapter.setAdListener(this);
                adapters.add(adapter);
            } else {
                LogUtil.d(TAG, "No adapter for " + lineItem);
            }
        }
        loadFrom(0);
    }

    /**
     * Loads the first adapter from index on that starts a load, dropping those that don't; the run
     * fails when none does.
     */
    private void loadFrom(int index) {
        while (index < adapters.size()) {
            T adapter = adapters.get(index);
            LineItem lineItem = (LineItem) adapter.getReadyLineItem();
            if (adapter.innerLoadAd()) {
                loadingIndex = index;
                AdRequestReporter.report(lineItem.getReportInfo());
                WeSdkTracker.getInstance().trackAdRequest(lineItem);
                return;
            }
            drop(index);
        }
        loadingIndex = -1;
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
        return loadingIndex >= 0;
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
        loadingIndex = -1;
    }

    private void destroyAdapters() {
        for (T adapter : adapters) {
            adapter.setAdListener(null);
            adapter.innerDestroy();
        }
        adapters.clear();
    }

    /**
     * A line item that failed leaves the run, so the list holds only loaded or loading adapters.
     */
    private void drop(int index) {
        T adapter = adapters.remove(index);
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
            if (loadingIndex < 0) {
                return;
            }
            loadingIndex = -1;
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
            if (loadingIndex >= 0 && key(adapters.get(loadingIndex)).equals(lineItemId)) {
                LogUtil.d(TAG, "Line item " + lineItemId + " failed: " + adError);
                drop(loadingIndex);
                loadFrom(loadingIndex);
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
    public void onVideoStarted2(String lineItemId) {
        WeSdkTracker.getInstance().trackVideoStarted(lineItem(lineItemId));
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onVideoStarted2(lineItemId);
        }
    }

    @Override
    public void onVideoCompleted2(String lineItemId) {
        WeSdkTracker.getInstance().trackVideoCompleted(lineItem(lineItemId));
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onVideoCompleted2(lineItemId);
        }
    }

    @Override
    public void onRewarded2(String lineItemId, RewardedVideoAd.RewardItem reward) {
        WeSdkTracker.getInstance().trackRewarded(lineItem(lineItemId));
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onRewarded2(lineItemId, reward);
        }
    }

    @Override
    public void onRewardFailed2(String lineItemId) {
        WeSdkTracker.getInstance().trackRewardFailed(lineItem(lineItemId));
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onRewardFailed2(lineItemId);
        }
    }
}
