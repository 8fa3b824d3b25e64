/*
 * Wraps one line item's batch ad request. Subclasses implement loadAd, getAds and destroy, and
 * hand getListener() to the ad network, whose callbacks pass through the private notify methods.
 * Those methods keep the shared AdStatus in step (loading, loaded, failed) and forward each event
 * to the AdInnerListener with the line item's key. Calls into subclass code run on the main looper
 * through one Handler, and any Exception or Error they throw is caught; a throw from loadAd is
 * reported as an internal load failure.
 */
package com.we.sdk.core.internal.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.custom.CustomNative;
import com.we.sdk.core.internal.config.model.LineItem;
import com.we.sdk.core.internal.listener.AdInnerListener;

import java.util.List;

public abstract class BatchAd extends AdAdapter {

    /**
     * Uses the runtime subclass's simple name, so log lines name the concrete adapter rather than
     * BatchAd.
     */
    protected final String TAG = this.getClass().getSimpleName();

    private Context context;
    private Handler handler;
    private LineItem lineItem;
    private AdStatus status;
    private AdInnerListener innerListener;
    private AdListener adListener;
    private int requestCount;

    public BatchAd(Context context, ILineItem lineItem, int requestCount) {
        this.context = context;
        // The cast requires the concrete LineItem class; any other ILineItem implementation throws
        // ClassCastException here.
        this.lineItem = (LineItem) lineItem;
        this.requestCount = requestCount;
        // Status rules come from the line item's expiry time, retry interval and maximum retry
        // count; canLoad and innerIsReady both defer to this object.
        status = new AdStatus(this.lineItem.getExpireTime(), this.lineItem.getRetryInterval(), this.lineItem.getMaxRetryCount());
        handler = new Handler(Looper.getMainLooper());
        LogUtil.d(TAG, "adUnit is " + this.lineItem + ", request count is " + requestCount);
        // One listener serves the adapter's whole lifetime, and each callback only delegates to
        // the matching notify method, so status changes and forwarding live in one place.
        adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                notifyAdLoaded();
            }

            @Override
            public void onAdShown() {
                notifyAdShown();
            }

            @Override
            public void onAdClicked() {
                notifyAdClicked();
            }

            @Override
            public void onAdClosed() {
                notifyAdClosed();
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                notifyAdLoadFailed(adError);
            }
        };
    }

    protected AdListener getListener() {
        return adListener;
    }

    @Override
    public void updateLineItem(ILineItem lineItem) {
        // An equal item is ignored; otherwise the existing LineItem is updated in place rather
        // than replaced, so holders of the instance from getReadyLineItem see the new values.
        if (!this.lineItem.equals(lineItem)) {
            LogUtil.d(TAG, "updateLineItem: " + lineItem.toString());
            this.lineItem.update((LineItem) lineItem);
        }
    }

    @Override
    public ILineItem getReadyLineItem() {
        return lineItem;
    }

    @Override
    public void setAdListener(AdInnerListener innerAdListener) {
        innerListener = innerAdListener;
    }

    protected boolean isReady() {
        return true;
    }

    /**
     * 加载广告
     */
    @Override
    public boolean innerLoadAd() {
        if (canLoad()) {
            LogUtil.d(TAG, "loadAd");
            // Loading is set on the calling thread before loadAd is queued, so a canLoad check
            // made before the main thread runs the task already sees the loading state.
            notifyAdLoading();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // With no timeout, a loadAd that never calls back leaves the status
                        // loading.
                        loadAd();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                        notifyAdLoadFailed(AdError.INTERNAL_ERROR().appendError(e.toString()));
                    }
                }
            });
            // True only means the load was queued; success or failure arrives later through the
            // listener.
            return true;
        }
        return false;
    }

    protected abstract void loadAd();

    @Override
    public boolean innerCanLoad() {
        return canLoad();
    }

    private boolean canLoad() {
        return getStatus().canLoad();
    }

    @Override
    public boolean innerIsReady() {
        // If the subclass check throws, ready stays true and the answer rests on the loaded status
        // alone.
        boolean ready = true;
        try {
            ready = isReady();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return getStatus().isLoaded() && ready;
    }

    @Override
    public AdStatus getStatus() {
        return status;
    }

    public abstract List<CustomNative> getAds();

    public int getNetworkId() {
        LineItem lineItem = this.lineItem;
        return lineItem.getNetwork().getNetworkId();
    }

    /**
     * 销毁
     */
    @Override
    public void innerDestroy() {
        LogUtil.d(TAG, "destroy");
        // Posted to the same main-looper handler, so destroy runs after any load task queued
        // earlier.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    destroy();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected abstract void destroy();

    /**
     * 广告加载中回调
     */
    private void notifyAdLoading() {
        LogUtil.d(TAG, "ad loading");
        getStatus().setLoading();
    }

    /**
     * 广告加载成功回调
     */
    private void notifyAdLoaded() {
        // The list is read only for logging; a null list is logged as size 0 and the ad still
        // becomes loaded.
        List<CustomNative> ads = getAds();
        if (ads != null) {
            LogUtil.d(TAG, "ad loaded, size is " + ads.size());
        } else {
            LogUtil.d(TAG, "ad loaded, size is 0");
        }
        getStatus().setLoaded();
        // With no inner listener set, events still update the status but are not forwarded
        // anywhere.
        if (innerListener != null) {
            innerListener.onAdLoaded(lineItem.getKey());
        }
    }

    /**
     * 广告展示回调
     */
    private void notifyAdShown() {
        LogUtil.d(TAG, "ad shown");
        if (innerListener != null) {
            innerListener.onAdShown(lineItem.getKey());
        }
    }

    /**
     * 广告点击回调
     */
    private void notifyAdClicked() {
        LogUtil.d(TAG, "ad clicked");
        if (innerListener != null) {
            innerListener.onAdClicked(lineItem.getKey());
        }
    }

    /**
     * 广告关闭回调
     */
    private void notifyAdClosed() {
        LogUtil.d(TAG, "ad closed");
        if (innerListener != null) {
            innerListener.onAdClosed(lineItem.getKey());
        }
    }

    /**
     * 广告加载失败回调
     */
    private void notifyAdLoadFailed(AdError adError) {
        // Mutates the caller's AdError, stamping the line item's network, unit id, unit name and
        // params onto it before it is stored in the status and forwarded.
        adError
            .innerNetwork(lineItem.getNetwork())
            .innerAdUnitId(lineItem.getAdUnitId())
            .innerAdUnitName(lineItem.getAdUnitName())
            .innerLineItemParams(lineItem.getParams());
        LogUtil.d(TAG, "ad failed, " + adError);
        getStatus().setFailed(adError);
        if (innerListener != null) {
            innerListener.onAdFailedToLoad(lineItem.getKey(), adError);
        }
    }

}
