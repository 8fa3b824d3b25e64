/*
 * Loads native feed ads for one line item and turns each network ad object of type T into a View.
 * A load registers an optional lifecycle listener, queues a 30-second timeout on FeedAdHandler and
 * calls the subclass's loadAd on the main looper. Whichever comes first, the network callback
 * through getListener() or the timeout, settles the AdStatus and is forwarded to the
 * AdInnerListener. Views are built by choosing a NativeAdLayout template by the ad's FeedType,
 * inflating it and letting getView bind the ad, then watching the view for an impression that is
 * reported to the tracker. Reading the feed list marks the status consumed.
 */
package com.we.sdk.core.internal.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.we.sdk.core.api.ad.feedlist.Feed;
import com.we.sdk.core.api.ad.feedlist.FeedType;
import com.we.sdk.core.api.ad.interaction.InteractionChecker;
import com.we.sdk.core.api.ad.interaction.SimpleImpressionListener;
import com.we.sdk.core.api.ad.lifecycle.LifecycleListener;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.ad.nativeinteraction.InteractionArea;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.tracker.WeSdkTracker;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.internal.lifecycle.LifecycleManager;
import com.we.sdk.core.internal.config.model.LineItem;
import com.we.sdk.core.internal.listener.AdInnerListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class FeedAd<T> extends AdAdapter {

    /**
     * Message codes for FeedAdHandler; the load-timeout code is sent with a 30000 ms delay and
     * removed again on load success, failure and destroy.
     */
    private static final int WHAT_AD_AUTO_REQUESTED = 4097;
    private static final int WHAT_AD_LOAD_FAILED_IN_TIME = 4098;

    protected final String TAG = this.getClass().getSimpleName();

    private Context mContext;
    /**
     * Runs on the main looper and holds the ad only weakly, so a pending timeout message does not
     * keep a discarded ad reachable.
     */
    private FeedAdHandler mUiHandler;
    private LineItem mLineItem;
    private AdStatus mStatus;
    private LifecycleListener mLifecycleListener;
    private AdInnerListener mInnerAdListener;
    private AdListener mAdListener;
    private int loadAttempts;

    private Toast toast;
    private final List<View> cachedViews = new ArrayList<>();
    /**
     * Requested ad count, read back through getCount; starts at 1 until setCount changes it.
     */
    private int count = 1;

    /**
     * Fallback template used by innerGetView(T) when no layout is set for the ad's FeedType.
     */
    private NativeAdLayout mDefaultAdLayout;

    private NativeAdLayout mLargeImageAdLayout;
    private NativeAdLayout mSmallImageAdLayout;
    private NativeAdLayout mSmallVerticalImageAdLayout;
    private NativeAdLayout mGroupImageAdLayout;
    private NativeAdLayout mVideoAdLayout;
    private InteractionArea mInteractionArea;

    protected FeedAd(Context context, ILineItem lineItem) {
        mContext = context;
        // The cast requires the concrete LineItem class; other ILineItem implementations throw
        // ClassCastException.
        mLineItem = (LineItem) lineItem;
        mStatus = new AdStatus(mLineItem.getExpireTime(), mLineItem.getRetryInterval(), mLineItem.getMaxRetryCount());
        mUiHandler = new FeedAdHandler(this);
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
            public void onAdFailedToLoad(AdError error) {
                notifyAdLoadFailed(error);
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
     * Subclasses may override this to supply a listener; null means nothing is registered with the
     * LifecycleManager on load.
     */
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDefaultAdLayout(NativeAdLayout view) {
        mDefaultAdLayout = view;
    }

    public void setLargeImageAdLayout(NativeAdLayout view) {
        mLargeImageAdLayout = view;
    }

    public void setSmallImageAdLayout(NativeAdLayout view) {
        mSmallImageAdLayout = view;
    }

    public void setSmallVerticalImageAdLayout(NativeAdLayout view) {
        mSmallVerticalImageAdLayout = view;
    }

    public void setGroupImageAdLayout(NativeAdLayout view) {
        mGroupImageAdLayout = view;
    }

    public void setVideoAdLayout(NativeAdLayout view) {
        mVideoAdLayout = view;
    }

    protected InteractionArea getInteractionArea() {
        // An unset area falls back to ALL.
        return mInteractionArea == null ? InteractionArea.ALL : mInteractionArea;
    }

    public void setInteractionArea(InteractionArea interactionArea) {
        mInteractionArea = interactionArea;
    }

    public boolean isReady() {
        return true;
    }

    /**
     * Unlike innerGetView(T), this inflates and binds the caller's layout itself rather than a
     * copy of a stored template.
     */
    public View innerGetView(T object, NativeAdLayout nativeAdLayout) {
        // A null ad object or null layout yields null before anything is inflated.
        if (object == null) {
            return null;
        }
        if (nativeAdLayout == null) {
            return null;
        }
        FeedType feedType = getFeedType(object);
        nativeAdLayout.inflate(mContext);
        View feedAdView = getView(object, feedType, nativeAdLayout);
        trackImpression(feedAdView);
        return feedAdView;
    }

    public abstract FeedType getFeedType(@NonNull T object);

    public View innerGetView(T object) {
        if (object == null) {
            return null;
        }
        FeedType feedType = getFeedType(object);
        LogUtil.d(TAG, "FeedType: " + feedType.name());
        NativeAdLayout viewGroup;
        // Example: a SMALL_IMAGE ad with no small-image layout set falls back to the default
        // layout; if that is unset too, the method returns null.
        switch (feedType) {
            case LARGE_IMAGE:
                viewGroup = mLargeImageAdLayout;
                break;
            case SMALL_IMAGE:
                viewGroup = mSmallImageAdLayout;
                break;
            case SMALL_IMAGE_VERTICAL:
                viewGroup = mSmallVerticalImageAdLayout;
                break;
            case GROUP_IMAGE:
                viewGroup = mGroupImageAdLayout;
                break;
            case VIDEO:
                viewGroup = mVideoAdLayout;
                break;
            default:
                viewGroup = null;
        }
        if (viewGroup == null) {
            viewGroup = mDefaultAdLayout;
        }
        if (viewGroup != null) {
            // The stored template is copied before inflating, so repeated calls do not inflate and
            // bind the same template instance.
            NativeAdLayout adLayout = viewGroup.copy();
            adLayout.inflate(mContext);
            View feedAdView = getView(object, feedType, adLayout);
            trackImpression(feedAdView);
            return feedAdView;
        } else {
            return null;
        }
    }

    private void trackImpression(View feedAdView) {
        // Only ViewGroup results are watched; any other view is returned without impression
        // tracking.
        if (feedAdView instanceof ViewGroup) {
            // The checker gets the application context, and on impression reports an ad call show
            // for this line item to the tracker.
            new InteractionChecker(mContext.getApplicationContext()).checkImpression((ViewGroup) feedAdView,
                new SimpleImpressionListener() {
                    @Override
                    public void onImpression() {
                        WeSdkTracker.getInstance().trackAdCallShow(mLineItem);
                    }
                });
        }
    }

    protected abstract View getView(@NonNull T object, FeedType feedType, NativeAdLayout nativeAdLayout);

    public List<Feed<T>> innerGetFeedList() {
        // Consumed is set before the subclass builds the list, so the status changes even when the
        // list is empty or null.
        markConsumed();
        return getFeedList();
    }

    public abstract List<Feed<T>> getFeedList();

    /**
     * 加载广告
     */
    @Override
    public boolean innerLoadAd() {
        if (canLoad()) {
            LogUtil.d(TAG, "loadAd");
            // Loading is set on the calling thread before the task is queued; listener
            // registration, the timeout and loadAd then run together on the main thread.
            notifyAdLoading();
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 注册生命周期回调
                        if (mLifecycleListener == null) {
                            // The listener is fetched once and kept, but it is added to the
                            // LifecycleManager again on every load.
                            mLifecycleListener = getLifecycleListener();
                        }
                        if (mLifecycleListener != null) {
                            LifecycleManager.getInstance().addListener(mLifecycleListener);
                        }
                        // 发超时消息
                        mUiHandler.sendEmptyMessageDelayed(WHAT_AD_LOAD_FAILED_IN_TIME, 30000L);
                        loadAd();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                        // notifyAdLoadFailed also removes the timeout queued just above, so a
                        // throw is reported once, not again when the timer fires.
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

    public int getNetworkId() {
        LineItem lineItem = mLineItem;
        return lineItem.getNetwork().getNetworkId();
    }

    @Override
    public AdStatus getStatus() {
        return mStatus;
    }

    /**
     * 销毁
     */
    @Override
    public void innerDestroy() {
        LogUtil.d(TAG, "destroy");
        LifecycleManager.getInstance().removeListener(mLifecycleListener);
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                // A load posted before this may have registered the listener and queued its
                // timeout since, so both are cleared here as well.
                LifecycleManager.getInstance().removeListener(mLifecycleListener);
                mUiHandler.removeMessages(WHAT_AD_LOAD_FAILED_IN_TIME);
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
        // Dropping the timeout first keeps a late timer from turning this loaded ad into a failed
        // one; the attempt counter and cached views are then reset.
        mUiHandler.removeMessages(WHAT_AD_LOAD_FAILED_IN_TIME);
        LogUtil.d(TAG, "ad loaded");
        loadAttempts = 0;
        cachedViews.clear();
        getStatus().setLoaded();
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdLoaded(mLineItem.getKey());
        }
    }

    /**
     * 广告展示回调
     */
    private void notifyAdShown() {
        LogUtil.d(TAG, "ad shown");
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdShown(mLineItem.getKey());
        }
        // Runs after the listener, so the listener sees the event before any post-show step.
        afterShown();
    }

    /**
     * 广告点击回调
     */
    private void notifyAdClicked() {
        LogUtil.d(TAG, "ad clicked");
        if (mInnerAdListener != null) {
            LogUtil.d(TAG, "mInnerAdListener not null");
            mInnerAdListener.onAdClicked(mLineItem.getKey());
        } else {
            LogUtil.d(TAG, "mInnerAdListener is null");
        }
        afterClicked();
    }

    /**
     * 广告关闭回调
     */
    private void notifyAdClosed() {
        LogUtil.d(TAG, "ad closed");
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdClosed(mLineItem.getKey());
        }
    }

    /**
     * 广告加载失败回调
     */
    private void notifyAdLoadFailed(AdError adError) {
        // Clearing the timeout means a network failure and the timer cannot both report; when the
        // timer itself led here, the removal changes nothing.
        mUiHandler.removeMessages(WHAT_AD_LOAD_FAILED_IN_TIME);
        adError.innerNetwork(mLineItem.getNetwork())
            .innerAdUnitId(mLineItem.getAdUnitId())
            .innerAdUnitName(mLineItem.getAdUnitName())
            .innerLineItemParams(mLineItem.getParams());
        LogUtil.d(TAG, "ad failed, " + adError);
        getStatus().setFailed(adError);
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdFailedToLoad(mLineItem.getKey(), adError);
        }
    }

    /**
     * 标记为已消耗
     */
    private void markConsumed() {
        LogUtil.d(TAG, "setConsumed");
        getStatus().setConsumed();
    }

    protected void showToast(final String message) {
        if (mContext == null) {
            return;
        }
        // One Toast is reused: an existing one is cancelled and given the new text, otherwise a
        // new long-duration toast is made.
        if (toast != null) {
            toast.cancel();
            toast.setText(message);
        } else {
            toast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
        }
        // Showing is deferred 20 ms on the main looper and skipped if the context or toast has
        // become null by then.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContext != null && toast != null) {
                    toast.show();
                }
            }
        }, 20L);
    }

    protected void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    private void afterShown() {

    }

    private void afterClicked() {

    }

    private static class FeedAdHandler extends Handler {

        private WeakReference<FeedAd> weakReference;

        FeedAdHandler(FeedAd weAd) {
            super(Looper.getMainLooper());
            weakReference = new WeakReference<FeedAd>(weAd);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FeedAd FeedAd = weakReference.get();
            // If the ad has been collected the message is dropped.
            if (FeedAd == null) {
                return;
            }
            switch (msg.what) {
                case WHAT_AD_AUTO_REQUESTED:
                    FeedAd.markConsumed();
                    break;
                // Reached only when no load result or destroy removed the message within 30000 ms
                // of the load task running; the ad then fails with a TIMEOUT error.
                case WHAT_AD_LOAD_FAILED_IN_TIME:
                    FeedAd.notifyAdLoadFailed(AdError.TIMEOUT().appendError("TimeOut After MaxLoadTime: 30000"));
                    break;
                default:
                    break;
            }
        }

    }
}
