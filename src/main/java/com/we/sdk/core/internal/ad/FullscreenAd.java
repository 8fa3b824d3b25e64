/*
 * Drives one full-screen ad through load, show and close, calling the subclass's loadAd,
 * show(Activity) and destroy on the main looper. Two delayed messages guard the flow:
 * MSG_SET_FAILED turns a load with no result within 60 s into a timeout failure, and
 * MSG_SET_CLOSED forces a close 90 s after a show task starts if the network never reports one.
 * Network callbacks come through getListener() and update the shared AdStatus, the shown flag, and
 * per-load flags that let shown, click and close each reach the AdInnerListener once per loaded
 * ad. Closing marks the status consumed.
 */
package com.we.sdk.core.internal.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.we.sdk.core.api.ad.lifecycle.LifecycleListener;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.tracker.WeSdkTracker;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.internal.lifecycle.LifecycleManager;
import com.we.sdk.core.internal.config.model.LineItem;
import com.we.sdk.core.internal.listener.AdInnerListener;
import com.we.sdk.core.internal.report.AdRequestReporter;

import java.lang.ref.WeakReference;

public abstract class FullscreenAd extends AdAdapter {

    private static final int MSG_SET_FAILED = 4097;
    private static final int MSG_SET_CLOSED = 4098;
    
    /**
     * In milliseconds: 60000 for a load to settle, 90000 for a show before it is treated as
     * closed.
     */
    private static final int MAX_LOAD_TIME = 60 * 1000;
    private static final int MAX_SHOW_TIME = 90 * 1000;

    protected final String TAG = this.getClass().getSimpleName();

    private Handler mUIHandler;
    private LineItem mLineItem;
    private AdStatus mStatus;
    private LifecycleListener mLifecycleListener;
    private AdInnerListener mInnerAdListener;
    private AdListener mAdListener;
    /**
     * True from the first shown callback until close; while it is set, innerShow posts nothing.
     */
    private boolean mIsShown;
    /**
     * Once-per-load guards for the shown, click and close callbacks, reset in notifyAdLoaded.
     */
    private boolean mHasTrackShown;
    private boolean mHasTrackClick;
    private boolean mHasTrackClose;

    public FullscreenAd(Context context, ILineItem lineItem) {
        // The cast requires the concrete LineItem class; the context argument is not kept.
        mLineItem = (LineItem) lineItem;
        mStatus = new AdStatus(mLineItem.getExpireTime(), mLineItem.getRetryInterval(), mLineItem.getMaxRetryCount());
        mUIHandler = new FullscreenAdHandler(this);
        LogUtil.d(TAG, "lineItem is " + mLineItem);
        mAdListener = new AdListener() {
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
        return mAdListener;
    }

    @Override
    public void updateLineItem(ILineItem lineItem) {
        if (!mLineItem.equals(lineItem)) {
            LogUtil.d(TAG, "updateLineItem: " + lineItem.toString());
            mLineItem.update((LineItem) lineItem);
        }
    }

    @Override
    public ILineItem getReadyLineItem() {
        return mLineItem;
    }

    @Override
    public void setAdListener(AdInnerListener innerAdListener) {
        mInnerAdListener = innerAdListener;
    }

    /**
     * Subclasses may override this to supply a listener; null skips lifecycle registration on
     * load.
     */
    protected LifecycleListener getLifecycleListener() {
        return null;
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
            // Loading is set on the calling thread before the task is queued, so canLoad already
            // sees it before the main thread runs.
            notifyAdLoading();
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 注册生命周期回调
                        if (mLifecycleListener == null) {
                            mLifecycleListener = getLifecycleListener();
                        }
                        if (mLifecycleListener != null) {
                            LifecycleManager.getInstance().addListener(mLifecycleListener);
                        }
                        // 发超时消息
                        mUIHandler.sendEmptyMessageDelayed(MSG_SET_FAILED, MAX_LOAD_TIME);
                        loadAd();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                        // Failure removes the load timer queued just above, so a throw is reported
                        // only once.
                        notifyAdLoadFailed(AdError.INTERNAL_ERROR().appendError(e.toString()));
                    }
                }
            });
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
        return mStatus;
    }

    public void innerShow() {
        // Subclasses receive a null Activity through this overload.
        innerShow(null);
    }

    public void innerShow(@Nullable final Activity activity) {
        // Requires a loaded ad whose subclass reports ready and which is not currently on screen;
        // otherwise the call does nothing.
        if (innerIsReady() && !mIsShown) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The forced-close timer starts before show, so it still fires if show
                        // throws; a real close, a new load or destroy clears it.
                        mUIHandler.sendEmptyMessageDelayed(MSG_SET_CLOSED, MAX_SHOW_TIME);
                        show(activity);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    protected abstract void show();

    protected abstract void show(@Nullable Activity activity);

    public boolean isShown() {
        return mIsShown;
    }

    public int getNetworkId() {
        LineItem lineItem = mLineItem;
        return lineItem.getNetwork().getNetworkId();
    }

    /**
     * 销毁
     */
    @Override
    public void innerDestroy() {
        LogUtil.d(TAG, "destroy");
        LifecycleManager.getInstance().removeListener(mLifecycleListener);
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // A load or show posted before this may have registered the listener and queued
                // its timeouts since, so they are cleared here as well.
                LifecycleManager.getInstance().removeListener(mLifecycleListener);
                mUIHandler.removeMessages(MSG_SET_FAILED);
                mUIHandler.removeMessages(MSG_SET_CLOSED);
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
        // A fresh load clears both timers, so a close timer left from an earlier show cannot close
        // the new ad.
        mUIHandler.removeMessages(MSG_SET_FAILED);
        mUIHandler.removeMessages(MSG_SET_CLOSED);
        mHasTrackShown = false;
        mHasTrackClick = false;
        mHasTrackClose = false;
        // Example: an earlier ad is already loaded and the network delivers another without
        // innerLoadAd; the status is not loading, so the request is reported to AdRequestReporter
        // and the tracker before the status becomes loaded.
        if (!getStatus().isLoading()) {
            LogUtil.d(TAG, "ad auto request loaded");
            AdRequestReporter.report(mLineItem.getReportInfo());
            LogUtil.d(TAG, "Tracker Request: " + mLineItem.getNetwork() + ", Params: " + mLineItem.getParams());
            WeSdkTracker.getInstance().trackAdRequest(mLineItem);
        } else {
            LogUtil.d(TAG, "ad loaded");
        }
        getStatus().setLoaded();
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdLoaded(mLineItem.getKey());
        }
    }

    /**
     * 广告展示回调
     */
    private void notifyAdShown() {
        // Repeated shown callbacks are only logged; the first one per load sets mIsShown and
        // reaches the listener.
        if (!mHasTrackShown) {
            mHasTrackShown = true;
            LogUtil.d(TAG, "ad shown");
            mIsShown = true;
            if (mInnerAdListener != null) {
                mInnerAdListener.onAdShown(mLineItem.getKey());
            }
        } else {
            LogUtil.d(TAG, "ad shown again");
        }
    }

    /**
     * 广告点击回调
     */
    private void notifyAdClicked() {
        if (!mHasTrackClick) {
            mHasTrackClick = true;
            LogUtil.d(TAG, "ad clicked");
            if (mInnerAdListener != null) {
                mInnerAdListener.onAdClicked(mLineItem.getKey());
            }
        } else {
            LogUtil.d(TAG, "ad clicked again");
        }
    }

    /**
     * 广告关闭回调
     */
    private void notifyAdClosed() {
        // The timer is removed first so a real close cancels the forced one; when the timer itself
        // called this, the removal changes nothing.
        mUIHandler.removeMessages(MSG_SET_CLOSED);
        // The first close, real or forced, consumes the ad and clears mIsShown; a real close that
        // follows a forced one is only logged.
        if (!mHasTrackClose) {
            mHasTrackClose = true;
            LogUtil.d(TAG, "ad closed");
            getStatus().setConsumed();
            mIsShown = false;
            if (mInnerAdListener != null) {
                mInnerAdListener.onAdClosed(mLineItem.getKey());
            }
        } else {
            LogUtil.d(TAG, "ad closed again");
        }
    }

    /**
     * 广告加载失败回调
     */
    private void notifyAdLoadFailed(AdError adError) {
        // Only the load timer is cleared; a pending forced-close timer stays queued.
        mUIHandler.removeMessages(MSG_SET_FAILED);
        adError
            .innerNetwork(mLineItem.getNetwork())
            .innerAdUnitId(mLineItem.getAdUnitId())
            .innerAdUnitName(mLineItem.getAdUnitName())
            .innerLineItemParams(mLineItem.getParams());
        LogUtil.d(TAG, "ad failed, error is " + adError);
        getStatus().setFailed(adError);
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdFailedToLoad(mLineItem.getKey(), adError);
        }
    }

    private static class FullscreenAdHandler extends Handler {

        private WeakReference<FullscreenAd> weakReference;

        FullscreenAdHandler(FullscreenAd fullscreenAd) {
            super(Looper.getMainLooper());
            weakReference = new WeakReference<FullscreenAd>(fullscreenAd);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FullscreenAd fullscreenAd = weakReference.get();
            if (fullscreenAd == null) {
                // If the ad has been collected the message is dropped.
                return;
            }
            switch (msg.what) {
                case MSG_SET_FAILED:
                    fullscreenAd.notifyAdLoadFailed(AdError.TIMEOUT().appendError("TimeOut After MaxLoadTime: " + MAX_LOAD_TIME));
                    break;
                case MSG_SET_CLOSED:
                    // Forced close goes through the same path as a network close, so it consumes
                    // the ad and notifies the listener once.
                    LogUtil.d(fullscreenAd.TAG, "Set Closed After MaxShowTime: " + MAX_SHOW_TIME);
                    fullscreenAd.notifyAdClosed();
                    break;

                default:
                    break;
            }
        }

    }
}
