/*
 * Turns a subclass's network callbacks into AdStatus changes and calls, keyed by the line item, on
 * the controller's AdInnerListener. innerLoadAd marks the status loading and posts loadAd together
 * with a timeout; onAdLoaded and every failure cancel that timer. Each fill resets the flags that
 * let shown, clicked and closed through once, and closing marks the ad consumed. The Unity calls
 * keep one layout in mUnityParams and, once setContainer has given a container, add or remove the
 * view from getAdView with it; innerDestroy hides that view before calling destroy.
 */
package com.we.sdk.core.internal.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.api.utils.ViewUtil;
import com.we.sdk.core.internal.config.model.LineItem;
import com.we.sdk.core.internal.listener.AdInnerListener;

/**
 * Base adapter for banners: loads on the main looper with a timeout, reports shown, clicked and
 * closed once per fill, and can place its view in the container itself (the Unity show calls).
 */
public abstract class BannerAdapter extends AdAdapter {
    /**
     * 30 000 ms, counted from when the posted load runs on the main thread, not from the
     * innerLoadAd call.
     */
    private static final int MAX_LOAD_TIME = 30 * 1000;

    /**
     * Gravity of each Unity position id: top, bottom, top-left, top-right, bottom-left,
     * bottom-right, center.
     */
    private static final int[] POSITIONS = {
            Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
            Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
            Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT, Gravity.CENTER};

    /**
     * The concrete subclass's simple name, so log lines name the network adapter.
     */
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * loadAd, the timer and destroy all run on the main thread through this handler, whatever
     * thread calls innerLoadAd or innerDestroy.
     */
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());
    private final LineItem mLineItem;
    private final AdStatus mStatus;
    private final AdListener mAdListener;
    /**
     * Null until setAdListener; each event checks it, so events before then only change the status
     * and flags.
     */
    private AdInnerListener mInnerAdListener;
    private ViewGroup mContainer;
    private boolean mUnityShown;
    /**
     * Bottom, centred horizontally, no margins: the same gravity setPositionUnity falls back to
     * for an out-of-range id.
     */
    private FrameLayout.LayoutParams mUnityParams = unityParams(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    private boolean mHasTrackShown;
    private boolean mHasTrackClick;
    private boolean mHasTrackClose;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            // Reports the timeout through the same path as a network failure, so the status also
            // turns failed and the retry count rises.
            notifyAdLoadFailed(AdError.TIMEOUT().appendError("TimeOut After MaxLoadTime: " + MAX_LOAD_TIME));
        }
    };

    public BannerAdapter(Context context, ILineItem lineItem) {
        // The cast requires a LineItem; any other ILineItem throws ClassCastException here.
        mLineItem = (LineItem) lineItem;
        // Expiry and retry values are read once; a later updateLineItem changes mLineItem but not
        // this AdStatus.
        mStatus = new AdStatus(mLineItem.getExpireTime(), mLineItem.getRetryInterval(), mLineItem.getMaxRetryCount());
        mAdListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                // Cancels the pending timeout so a fill is not also reported as a failure once the
                // 30 s pass.
                mUIHandler.removeCallbacks(mTimeout);
                // Each new fill may report shown, clicked and closed once again.
                mHasTrackShown = false;
                mHasTrackClick = false;
                mHasTrackClose = false;
                getStatus().setLoaded();
                if (mInnerAdListener != null) {
                    mInnerAdListener.onAdLoaded(mLineItem.getKey());
                }
            }

            @Override
            public void onAdShown() {
                // The flag is set even while no listener is attached, so an event missed then is
                // not sent later.
                if (!mHasTrackShown && mInnerAdListener != null) {
                    mInnerAdListener.onAdShown(mLineItem.getKey());
                }
                mHasTrackShown = true;
            }

            @Override
            public void onAdClicked() {
                if (!mHasTrackClick && mInnerAdListener != null) {
                    mInnerAdListener.onAdClicked(mLineItem.getKey());
                }
                mHasTrackClick = true;
            }

            @Override
            public void onAdClosed() {
                // Consumed lets canLoad allow the next load and turns innerIsReady false.
                getStatus().setConsumed();
                if (!mHasTrackClose && mInnerAdListener != null) {
                    mInnerAdListener.onAdClosed(mLineItem.getKey());
                }
                mHasTrackClose = true;
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                notifyAdLoadFailed(adError);
            }
        };
    }

    private void notifyAdLoadFailed(AdError adError) {
        mUIHandler.removeCallbacks(mTimeout);
        // Attaches network, ad unit and the line item's raw JSON to the error before logging and
        // forwarding it.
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

    protected AdListener getAdListener() {
        return mAdListener;
    }

    public void setContainer(ViewGroup container) {
        mContainer = container;
    }

    @Override
    public void updateLineItem(ILineItem lineItem) {
        // Copies only a config whose params or ad unit id differ; update keeps this instance, so
        // event keys follow the new config.
        if (!mLineItem.equals(lineItem)) {
            mLineItem.update((LineItem) lineItem);
        }
    }

    @Override
    public ILineItem getReadyLineItem() {
        return mLineItem;
    }

    @Override
    public void setAdListener(AdInnerListener listener) {
        mInnerAdListener = listener;
    }

    @Override
    public boolean innerLoadAd() {
        // Returns false without changing state while loading, while an unexpired fill is held, or
        // while backing off after failures.
        if (!innerCanLoad()) {
            return false;
        }
        // Set before the post, so a second call made before loadAd runs is refused.
        getStatus().setLoading();
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mUIHandler.postDelayed(mTimeout, MAX_LOAD_TIME);
                // A throw from loadAd is only printed; the timer is already posted, so the status
                // stays loading until the timeout reports a failure.
                try {
                    loadAd();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    @Override
    public boolean innerCanLoad() {
        return getStatus().canLoad();
    }

    @Override
    public boolean innerIsReady() {
        return getStatus().isLoaded();
    }

    @Override
    public AdStatus getStatus() {
        return mStatus;
    }

    @Override
    public void innerDestroy() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mUIHandler.removeCallbacks(mTimeout);
                // Takes the view off the container before the network adapter releases it.
                hideUnity();
                try {
                    destroy();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public int getNetworkId() {
        return mLineItem.getNetwork().getNetworkId();
    }

    protected abstract void loadAd();

    public abstract View getAdView();

    protected abstract void destroy();

    /**
     * The banner's HTML, for the networks that render one.
     */
    public String getHtml() {
        return null;
    }

    public boolean isUnityShown() {
        return mUnityShown;
    }

    /**
     * Places the banner at one of the positions of POSITIONS.
     */
    public void setPositionUnity(int positionId) {
        // For example, 3 gives TOP|RIGHT, while -1 or 7 fall back to index 1, bottom centre.
        int gravity = positionId >= 0 && positionId < POSITIONS.length ? POSITIONS[positionId] : POSITIONS[1];
        applyUnityParams(unityParams(gravity, 0, 0));
    }

    /**
     * Places the banner's top-left corner at x, y pixels in the container.
     */
    public void setPositionUnity(int x, int y) {
        // x and y become left and top margins under TOP|LEFT gravity; for example, 20, 100 sets
        // the view 20 px in from the left and 100 px down.
        applyUnityParams(unityParams(Gravity.TOP | Gravity.LEFT, x, y));
    }

    public void showUnity() {
        View view = getAdView();
        // Nothing happens without both a container and a view; removing the view first lets the
        // same view be added again after a move.
        if (mContainer != null && view != null) {
            ViewUtil.removeFromParent(view);
            mContainer.addView(view, mUnityParams);
            mUnityShown = true;
        }
    }

    public void hideUnity() {
        // getAdView is called again here, so it has to return the view showUnity added for the
        // removal to apply.
        if (mUnityShown) {
            ViewUtil.removeFromParent(getAdView());
            mUnityShown = false;
        }
    }

    private static FrameLayout.LayoutParams unityParams(int gravity, int x, int y) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        params.leftMargin = x;
        params.topMargin = y;
        return params;
    }

    private void applyUnityParams(FrameLayout.LayoutParams params) {
        mUnityParams = params;
        View view = getAdView();
        // While hidden, only the stored params change; they take effect on the next showUnity.
        if (mUnityShown && view != null) {
            view.setLayoutParams(params);
        }
    }
}
