/*
 * Base adapter for one native ad. It loads on the main thread through the subclass's loadAd with a
 * 30 s timeout, and turns the subclass's AdListener callbacks into AdStatus changes and
 * AdInnerListener calls keyed by the line item. It builds the ad view from a layout chosen by feed
 * type, a default layout or a policy, and marks the ad consumed after it is shown or clicked, as
 * the line item's consume config says. A deprecated path registers a container view for clicks and
 * for impression polling through a hidden child view. Impression polling, delayed consume and the
 * load timeout all share mUIHandler's message queue, which runs on the main looper.
 */
package com.we.sdk.core.internal.ad;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.we.sdk.core.api.ad.feedlist.FeedType;
import com.we.sdk.core.api.ad.lifecycle.LifecycleListener;
import com.we.sdk.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.ad.nativeinteraction.InteractionArea;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.ad.interaction.ImpressionListener;
import com.we.sdk.core.api.listener.InteractionListener;
import com.we.sdk.core.api.listener.VisibilityChangeListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.internal.config.model.LineItem;
import com.we.sdk.core.internal.lifecycle.LifecycleManager;
import com.we.sdk.core.internal.listener.AdInnerListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * An API for retrieving and displaying native ad.
 */
public abstract class NativeAdBase extends AdAdapter {

    /**
     * Message codes for UIHandler: impression poll, delayed consume and load timeout. Each is
     * cancelled with removeMessages by its own code.
     */
    private static final int MSG_AD_CHECK_IMP = 0x1000;
    private static final int MSG_SET_RESUMED = 0x1001;
    private static final int MSG_SET_FAILED = 0x1002;
    /**
     * The minimum viewable area percentage for the View's visibility to be considered an impression.
     */
    private static final int MIN_VIEWABILITY_PERCENTAGE = 1;// %

    /**
     * Shared by every instance: each registered container view maps to the ad that owns it.
     * Registering a container that another ad already holds unregisters that ad first. Weak keys
     * let detached views be collected.
     */
    private static WeakHashMap<View, WeakReference<NativeAdBase>> mClickViewGroupMap = new WeakHashMap<>();
    /**
     * The call back timeout
     */
    private static final int MAX_LOAD_TIME = 30 * 1000;// 30s
    /**
     * Taken from the runtime class, so logs carry the concrete subclass's name.
     */
    protected final String TAG = this.getClass().getSimpleName();
    /**
     * Ad views for which a delayed consume is already queued, so the same view never gets two.
     * Cleared on each successful load.
     */
    private final List<View> mSetResumedViewList = new ArrayList<>();
    /**
     * Fallback when no feed-type layout matches; mNativeAdLayoutPolicy is asked only if this is
     * also null.
     */
    protected NativeAdLayout mNativeAdLayout;
    protected INativeAdLayoutPolicy mNativeAdLayoutPolicy;
    /**
     * Zero-size child added to the registered container; its window visibility drives impression
     * polling.
     */
    private ImpressionCheckView mCheckView;
    /**
     * Each clickable view with its isClickable value from before registration, restored by
     * unRegisterClickListener.
     */
    private HashMap<View, Boolean> mClickViews = new HashMap<>();
    /**
     * Container currently registered for interaction; null when none is registered.
     */
    private View mClickViewGroup;
    /**
     * Set while the check view's window is GONE; the impression poll exits early while it is true.
     */
    private boolean mIsWindowHidden = false;
    /**
     * Once true, later visibility changes no longer start or stop impression polling.
     */
    private boolean mIsImpressed = false;
    /**
     * Set only after the posted destroy work has run; pending impression polls then stop.
     */
    private boolean mIsDestroyed = false;
    private ImpressionListener mImpressionListener;
    private InteractionListener mInteractionListener;
    private AdInnerListener mInnerAdListener;
    private Context mContext;
    private LineItem mLineItem;
    /**
     * Built from the line item's expire time, retry interval and max retry count; decides canLoad
     * and isReady.
     */
    private AdStatus mStatus;
    private LifecycleListener mLifecycleListener;
    /**
     * Main-looper handler for timeout, consume delay and impression polls.
     */
    private UIHandler mUIHandler;
    /**
     * Per-feed-type layouts, each used only when getFeedType returns the matching type.
     */
    private NativeAdLayout mLargeImageAdLayout;
    private NativeAdLayout mSmallImageAdLayout;
    private NativeAdLayout mGroupImageAdLayout;
    private NativeAdLayout mVideoAdLayout;
    private NativeAdLayout mSmallVerticalImageAdLayout;
    /**
     * Layout that the current mAdView was built from.
     */
    private NativeAdLayout mCurrentNativeAdLayout;
    /**
     * Cached ad view; repeated innerGetAdView calls return it until a load resets it or a fresh
     * view is requested.
     */
    private View mAdView;
    private Toast mToast;
    private InteractionArea mInteractionArea;
    /**
     * Per-load flags so shown, clicked and closed each reach the inner listener once; reset in
     * notifyAdLoaded.
     */
    private boolean mHasTrackShown;
    private boolean mHasTrackClick;
    private boolean mHasTrackClose;
    private AdListener mAdListener;
    private VisibilityChangeListener mVisibilityChangeListener;

    /**
     * The line item must be a LineItem, or the cast throws ClassCastException. It must also be
     * non-null, since its expire and retry values are read at once.
     */
    protected NativeAdBase(Context context, ILineItem lineItem) {
        mContext = context;
        mLineItem = (LineItem) lineItem;
        mStatus =
                new AdStatus(mLineItem.getExpireTime(), mLineItem.getRetryInterval(),
                        mLineItem.getMaxRetryCount());
        mUIHandler = new UIHandler(this);

        LogUtil.d(TAG, "lineItem is " + this.mLineItem);

        // Subclasses report network events through this listener; each method just forwards to the
        // matching notify method.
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
            public void onAdFailedToLoad(AdError errorCode) {
                notifyAdLoadFailed(errorCode);
            }
        };
    }

    /**
     * 获取加载广告的各种回调
     *
     * @return 广告的加载监听
     */
    protected AdListener getListener() {
        return mAdListener;
    }

    @Override
    public void updateLineItem(ILineItem lineItem) {
        // Changes are applied to the held LineItem in place, so mStatus and other references keep
        // pointing at the same object.
        if (!mLineItem.equals(lineItem)) {
            LogUtil.d(TAG, "updateLineItem: " + lineItem.toString());
            mLineItem.update((LineItem) lineItem);
        }
    }

    @Override
    public ILineItem getReadyLineItem() {
        return mLineItem;
    }

    /**
     * Sets the view used to render the native ad.
     *
     * @param nativeAdLayout The view to be used for rendering native ad
     */
    public void setNativeAdViewLayout(NativeAdLayout nativeAdLayout) {
        this.mNativeAdLayout = nativeAdLayout;
    }

    /**
     * Sets the policy used to display native ad.
     *
     * @param nativeAdLayoutPolicy The policy to display native ad.
     */
    public void setNativeAdLayoutPolicy(INativeAdLayoutPolicy nativeAdLayoutPolicy) {
        this.mNativeAdLayoutPolicy = nativeAdLayoutPolicy;
    }

    public void setFeedLargeImageAdLayout(NativeAdLayout view) {
        this.mLargeImageAdLayout = view;
    }

    public void setFeedSmallImageAdLayout(NativeAdLayout view) {
        this.mSmallImageAdLayout = view;
    }

    public void setFeedSmallVerticalImageAdLayout(NativeAdLayout view) {
        this.mSmallVerticalImageAdLayout = view;
    }

    public void setFeedGroupImageAdLayout(NativeAdLayout view) {
        this.mGroupImageAdLayout = view;
    }

    public void setFeedVideoAdLayout(NativeAdLayout view) {
        this.mVideoAdLayout = view;
    }

    /**
     * Gets the area of interaction which can be touched, ALL if none was set.
     *
     * @return the interaction area.
     */
    protected InteractionArea getInteractionArea() {
        // With no area set, the whole ad is treated as touchable.
        return mInteractionArea == null ? InteractionArea.ALL : mInteractionArea;
    }

    /**
     * Set the area of interaction can be touched.
     *
     * @param interactionArea The area of interaction can be touched
     */
    public void setInteractionArea(InteractionArea interactionArea) {
        mInteractionArea = interactionArea;
    }

    /**
     * 广告事件的相关监听设置
     *
     * @param listener 广告事件的统一监听类
     */
    @Override
    public void setAdListener(AdInnerListener listener) {
        this.mInnerAdListener = listener;
    }

    /**
     * Loads ad from server asynchronously.
     */
    @Override
    public boolean innerLoadAd() {
        // Returns true when a load has been scheduled, not when it finishes; the result arrives
        // later through mAdListener or the timeout.
        if (canLoad()) {
            LogUtil.d(TAG, "loadAd");
            // Status moves to loading at once on the calling thread, before the posted work runs.
            notifyAdLoading();
            // The load runs on the main thread because mUIHandler uses the main looper.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The subclass's lifecycle listener is fetched once and reused on later
                        // loads.
                        if (mLifecycleListener == null) {
                            mLifecycleListener = getLifecycleListener();
                        }
                        if (mLifecycleListener != null) {
                            LifecycleManager.getInstance().addListener(mLifecycleListener);
                        }
                        // The timeout is queued before loadAd. notifyAdLoaded and
                        // notifyAdLoadFailed both remove it; if neither runs within 30000 ms,
                        // UIHandler reports TIMEOUT.
                        mUIHandler.sendEmptyMessageDelayed(MSG_SET_FAILED,
                                MAX_LOAD_TIME); // 设置超时处理
                        loadAd();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                        notifyAdLoadFailed(AdError.INTERNAL_ERROR().appendError(e.toString()));
                    }
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public boolean innerCanLoad() {
        return canLoad();
    }

    /**
     * Whether the ad can be loaded
     *
     * @return whether the ad can be loaded
     */
    private boolean canLoad() {
        return getStatus().canLoad();
    }

    /**
     * Whether there is a ad which can be displayed.
     *
     * @return whether there is a ad which can be displayed
     */
    @Override
    public boolean innerIsReady() {
        // If the subclass's isReady throws, it counts as ready, and the status alone decides.
        boolean isReady = true;
        try {
            isReady = isReady();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        // Both the status and the subclass must agree the ad is ready.
        return getStatus().isReady() && isReady;
    }

    /**
     * current network id
     */
    public int getNetworkId() {
        // Network id of the held line item.
        return mLineItem.getNetwork().getNetworkId();
    }

    /**
     * Gets the API status
     *
     * @return the status
     */
    @Override
    public AdStatus getStatus() {
        return mStatus;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Gets the view containing the ad, which is rendered according to the layout, layoutId, and
     * interaction area.
     *
     * @return the view
     */
    public View innerGetAdView() {
        return innerGetAdView(mContext);
    }

    /**
     * Gets the type of feed
     *
     * @return the type of feed
     */
    protected FeedType getFeedType() {
        // UNKNOWN matches no case below, so the default layout or the policy is used; subclasses
        // override this to choose a feed-type layout.
        return FeedType.UNKNOWN;
    }

    /**
     * Gets the view containing the ad, which is rendered according to the layout, layoutId, and
     * interaction area.
     *
     * @return the view
     */
    public View innerGetAdView(Context context) {
        return innerGetAdView(context, false);
    }

    /**
     * Gets the view containing the ad, which is rendered according to the layout, layoutId, and
     * interaction area.
     *
     * @return the view
     */
    public View innerGetAdView(Context context, boolean needNewAdView) {
        return innerGetAdView(context, needNewAdView, null);
    }

    /**
     * Gets the view containing the ad, which is rendered according to the layout, layoutId, and
     * interaction area.
     *
     * @return the view
     */
    public View innerGetAdView(Context context, boolean needNewAdView, NativeAdLayout newLayout) {

        // Passing true drops the cached view so a new one is built from a layout; otherwise the
        // cached view is returned unchanged.
        if (needNewAdView) {
            mAdView = null;
        }

        if (mAdView != null) {
            return mAdView;
        }

        // An explicit layout is used as given, without copy, and skips the feed-type lookup.
        if (newLayout != null) {
            mCurrentNativeAdLayout = newLayout;
        } else {
            // Lookup order is feed-type layout, then mNativeAdLayout, then the policy. Example:
            // VIDEO with no video layout set falls back to mNativeAdLayout, and if that is null,
            // to the policy.
            FeedType type = getFeedType();
            LogUtil.d(TAG, "FeedType: " + type.name());

            NativeAdLayout nativeAdLayout = null;
            switch (type) {
                case LARGE_IMAGE:
                    nativeAdLayout = mLargeImageAdLayout;
                    break;
                case SMALL_IMAGE:
                    nativeAdLayout = mSmallImageAdLayout;
                    break;
                case SMALL_IMAGE_VERTICAL:
                    nativeAdLayout = mSmallVerticalImageAdLayout;
                    break;
                case GROUP_IMAGE:
                    nativeAdLayout = mGroupImageAdLayout;
                    break;
                case VIDEO:
                    nativeAdLayout = mVideoAdLayout;
                    break;
                default:
                    break;
            }

            if (nativeAdLayout == null) {
                nativeAdLayout = mNativeAdLayout;

                if (nativeAdLayout == null && mNativeAdLayoutPolicy != null) {
                    nativeAdLayout = mNativeAdLayoutPolicy.getNativeAdLayout(mLineItem);
                }
            }

            // With no layout from any source, the ad is marked consumed and null is returned.
            if (nativeAdLayout == null) {
                setConsumed();
                return null;
            }

            // The view is built from the object returned by copy(), not from the template the
            // caller set.
            mCurrentNativeAdLayout = nativeAdLayout.copy();

        }

        // Inflation comes before getAdView, so the subclass receives an inflated layout.
        mCurrentNativeAdLayout.inflate(context);

        // A subclass failure is swallowed here; the null view is handled below.
        try {
            mAdView = getAdView(mCurrentNativeAdLayout);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        // A missing view marks the ad both consumed and failed with INTERNAL_ERROR.
        if (mAdView == null) {
            setConsumed();
            getStatus().setFailed(AdError.INTERNAL_ERROR());
        }

        return mAdView;
    }

    /**
     * 销毁广告（这里要做的是，解除对浮动层事件的注册，以及清理广告第三方SDK 的相关变量）
     */
    @Override
    public void innerDestroy() {
        LogUtil.d(TAG, "destroy");

        // Removed on the calling thread at once, and again on the main thread below.
        LifecycleManager.getInstance().removeListener(this.mLifecycleListener);
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // A load posted before this may have registered the listener and queued its
                // timeout since, so both are cleared here as well.
                LifecycleManager.getInstance().removeListener(mLifecycleListener);
                mUIHandler.removeMessages(MSG_SET_FAILED);
                // Registered views are undone before the subclass releases its resources.
                unregisterView();
                try {
                    destroy();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                // Set after destroy, so impression polls still queued return without checking.
                mIsDestroyed = true;
            }
        });
    }

    //***************** Listener ********************

    private void notifyAdLoading() {
        LogUtil.d(TAG, "ad loading");
        getStatus().setLoading();
    }

    private void notifyAdLoaded() {
        LogUtil.d(TAG, "ad loaded");
        // Cancels the timeout and resets per-load tracking: the once-only flags, the cached view,
        // the show counter and the queued-consume list. The new load then gets its own shown,
        // clicked and closed callbacks and consumption.
        mUIHandler.removeMessages(MSG_SET_FAILED);
        mHasTrackShown = false;
        mHasTrackClick = false;
        mHasTrackClose = false;
        mAdView = null;
        mShownNum = 0;
        mSetResumedViewList.clear();

        // The inner listener is told only after the status says loaded.
        getStatus().setLoaded();

        if (mInnerAdListener != null) {
            mInnerAdListener.onAdLoaded(mLineItem.getKey());
        }
    }

    private void notifyAdShown() {
        // Shown and clicked each fire the inner listener only the first time per load and then
        // consume the ad as the line item's consume config says; repeats are only logged.
        if (!mHasTrackShown) {
            mHasTrackShown = true;
            LogUtil.d(TAG, "ad shown");
            if (mInnerAdListener != null) {
                mInnerAdListener.onAdShown(mLineItem.getKey());
            }
            // Consumption runs only on the first shown event of a load.
            setShown();
        } else {
            LogUtil.d(TAG, "ad shown again");
        }
    }

    private void notifyAdClicked() {
        if (!mHasTrackClick) {
            mHasTrackClick = true;
            LogUtil.d(TAG, "ad clicked");
            if (mInnerAdListener != null) {
                mInnerAdListener.onAdClicked(mLineItem.getKey());
            }
            setClicked();
        } else {
            LogUtil.d(TAG, "ad clicked again");
        }
    }

    /**
     * Closed is reported once per load and, unlike shown and clicked, does not consume the ad.
     */
    private void notifyAdClosed() {
        if (!mHasTrackClose) {
            mHasTrackClose = true;
            LogUtil.d(TAG, "ad closed");
            if (mInnerAdListener != null) {
                mInnerAdListener.onAdClosed(mLineItem.getKey());
            }
        } else {
            LogUtil.d(TAG, "ad closed again");
        }
    }

    private void notifyAdLoadFailed(AdError errorCode) {
        // Removing the timeout also covers failures that come from the timeout message itself.
        mUIHandler.removeMessages(MSG_SET_FAILED);
        // Network, ad unit and line-item params are attached to the error before it reaches the
        // status and the listener.
        errorCode.innerNetwork(mLineItem.getNetwork()).innerAdUnitId(mLineItem.getAdUnitId())
                .innerAdUnitName(mLineItem.getAdUnitName())
                .innerLineItemParams(mLineItem.getParams());
        LogUtil.d(TAG, "ad failed, " + errorCode);

        getStatus().setFailed(errorCode);
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdFailedToLoad(mLineItem.getKey(), errorCode);
        }
    }

    //**************** SetConsumed ******************

    private int mShownNum;

    /**
     * With a consume config, shows are counted and a consume is queued after consumeDelay when the
     * count equals shownCount. Example: shownCount 1, so the first show sets mShownNum to 1, which
     * matches. A shownCount of 0 or less never queues a consume from shows. With no config, the ad
     * is consumed at once.
     */
    private void setShown() {
        if (mLineItem.getConsumeConfig() != null) {
            mShownNum++;
            if (mLineItem.getConsumeConfig().getShownCount() > 0
                    && mShownNum == mLineItem.getConsumeConfig().getShownCount()) {
                // One queued consume per ad view, whether shown or clicked queued it first.
                if (mSetResumedViewList.contains(mAdView)) {
                    return;
                }

                LogUtil.d(TAG, "need setConsumed");
                mSetResumedViewList.add(mAdView);
                // mark consumed after the configured delay
                mUIHandler
                        .sendEmptyMessageDelayed(MSG_SET_RESUMED,
                                mLineItem.getConsumeConfig().getConsumeDelay());
            }
        } else {
            setConsumed();
        }
    }

    /**
     * With a consume config, a click queues a consume after consumeDelay unless one is already
     * queued for this view; with no config, the ad is consumed at once.
     */
    private void setClicked() {
        if (mLineItem.getConsumeConfig() != null) {
            if (mSetResumedViewList.contains(mAdView)) {
                return;
            }

            LogUtil.d(TAG, "need setConsumed");
            mSetResumedViewList.add(mAdView);
            // mark consumed after the configured delay
            mUIHandler
                    .sendEmptyMessageDelayed(MSG_SET_RESUMED,
                            mLineItem.getConsumeConfig().getConsumeDelay());
        } else {
            setConsumed();
        }
    }

    private void setConsumed() {
        LogUtil.d(TAG, "setConsumed");
        // Consumption is only a status change; the view and listeners are left as they are.
        getStatus().setConsumed();
    }

    //******************************** Impression & Interaction  *****************

    /**
     * Check if the view can be viewable.
     *
     * @param minViewabilityPercentage the minimum viewable area percentage
     * @return boolean value of whether the view is viewable
     */
    @Deprecated
    private boolean checkImpression(int minViewabilityPercentage) {
        // Each check below can reject: context, registered container, attached to a parent,
        // VISIBLE, alpha at least 0.9 on API 11+, fully on screen horizontally, limited vertical
        // overflow, then screen on and unlocked.
        if (mContext == null) {
            return false;
        }

        if (mClickViewGroup == null) {
            return false;
        }

        // check is in window.
        if (mClickViewGroup.getParent() == null) {
            return false;
        }

        // check is visible. if parent is not visible, view is not visible too
        if (mClickViewGroup.getVisibility() != View.VISIBLE) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (mClickViewGroup.getAlpha() < 0.9f) {
                return false;
            }
        }

        int viewWidth = mClickViewGroup.getWidth();
        int viewHeight = mClickViewGroup.getHeight();

        // check is out side of window/ screen
        final int[] location = new int[2];

        try {
            mClickViewGroup.getLocationOnScreen(location);
        } catch (NullPointerException e) {
            return false;
        }

        // check full pixels in view
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // The whole width must fit: left edge at or past 0, and right edge within the screen
        // width.
        if (location[0] < 0 || displayMetrics.widthPixels - location[0] < viewWidth) {
            return false;
        }

        // minViewabilityPercentage, such as 50%
        int minVisibleVer = (int) (viewHeight * (100D - minViewabilityPercentage) / 100D);

        // check top
        if (location[1] < 0) {
            // top value is negative
            if (Math.abs(location[1]) > minVisibleVer) {
                // Example with height 200: a top of -150 passes (150 <= 198); a top of -199 fails.
                return false;
            }
        }
        // check bottom
        if (location[1] + viewHeight - displayMetrics.heightPixels > minVisibleVer) {
            return false;
        }

        // check screen status
        if (!checkScreenStatus()) {
            return false;
        }
        return true;
    }

    /**
     * Check screen status for impress.
     *
     * @return whether the screen is visible to user
     */
    @Deprecated
    private boolean checkScreenStatus() {
        // A failure reading either service counts as not visible.
        boolean isVisible = false;
        try {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // The screen must be on and the keyguard not restricting input.
            if (!pm.isScreenOn()) {
                return false;
            }

            KeyguardManager km =
                    (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
            if (km.inKeyguardRestrictedInputMode()) {
                return false;
            }
            isVisible = true;
        } catch (Exception | Error e) {
            isVisible = false;
        }
        return isVisible;
    }

    /**
     * Register view with an ad for impression and interaction recording.
     *
     * @param containerView       containerView must not be null
     * @param clickableViews      list of clickableViews
     * @param interactionListener interaction listener.
     */
    @Deprecated
    protected void registerViewForInteraction(View containerView, List clickableViews,
            InteractionListener interactionListener) {
        // A null container, an empty or null clickable list or a null listener is ignored, and any
        // previous registration stays in place.
        if (containerView == null) {
            return;
        }
        if (clickableViews == null || clickableViews.isEmpty()) {
            return;
        }
        if (interactionListener == null) {
            return;
        }

        // An ad holds at most one container; the old one is released first.
        if (mClickViewGroup != null) {
            LogUtil.d(TAG, "Native Ad was already registered with a View. "
                    + "Auto unregistering and proceeding.");
            unregisterView();
        }

        // A container belongs to at most one ad; the ad holding it in the shared map is
        // unregistered first.
        if (mClickViewGroupMap.containsKey(containerView)) {
            LogUtil.w(TAG, "View already registered with a NativeAd. "
                    + "Auto unregistering and proceeding.");
            NativeAdBase nativeAdBase = mClickViewGroupMap.get(containerView).get();
            nativeAdBase.unregisterView();
        }

        mClickViewGroup = containerView;
        mInteractionListener = interactionListener;

        // Impression checking needs a ViewGroup, because the check view is added as its child.
        if (mClickViewGroup instanceof ViewGroup) {
            registerForImpression((ViewGroup) mClickViewGroup);
        }

        mClickViewGroupMap.put(mClickViewGroup, new WeakReference<>(this));

        // Each element is cast to View, so the list must hold only Views.
        for (Object clickableView : clickableViews) {
            registerClickListener((View) clickableView);
        }

    }

    /**
     * Set the listener for impression
     *
     * @param containerView     the container view
     * @param impressionListener the listener
     * @see ImpressionListener
     */
    @Deprecated
    protected void registerViewForImpression(ViewGroup containerView,
            ImpressionListener impressionListener) {
        // Null arguments are ignored; a valid call replaces the check view and resets the
        // impressed flag.
        if (containerView == null) {
            return;
        }
        if (impressionListener == null) {
            return;
        }
        mImpressionListener = impressionListener;
        registerForImpression(containerView);
    }

    /**
     * Set the listener for visibility change
     *
     * @param containerView         the container view
     * @param visibilityChangeListener the listener
     */
    @Deprecated
    protected void registerVisibilityChangeListener(ViewGroup containerView,
            VisibilityChangeListener visibilityChangeListener) {
        if (containerView == null) {
            return;
        }

        if (visibilityChangeListener == null) {
            return;
        }
        // Visibility and impression registration share one check view and callback; the listeners
        // are read from fields when visibility changes.
        mVisibilityChangeListener = visibilityChangeListener;
        this.registerForImpression(containerView);
    }

    /**
     * Register view for impression: adds a hidden view that follows the window visibility to
     * start or stop the impression check.
     */
    @Deprecated
    private void registerForImpression(ViewGroup containerView) {
        // Reset so a new registration can fire a new impression.
        mIsImpressed = false;
        // The callback runs on each window visibility change of the hidden view. The visibility
        // listener hears every change, even after impression, but polling is only driven before
        // it.
        mCheckView = new ImpressionCheckView(containerView.getContext(), new VisibilityCallback() {
            @Override
            public void onVisibilityChanged(int visibility) {
                if (mVisibilityChangeListener != null) {
                    if (visibility == View.VISIBLE) {
                        mVisibilityChangeListener.onVisibilityChange(true);
                    } else {
                        mVisibilityChangeListener.onVisibilityChange(false);
                    }
                }

                if (mIsImpressed) {
                    // already impressed, no need to check
                    return;
                }
                // GONE stops polling and VISIBLE restarts it after 100 ms; INVISIBLE changes
                // nothing. Removing first keeps a single poll message queued.
                if (visibility == View.GONE) {
                    mIsWindowHidden = true;
                    if (mUIHandler != null) {
                        mUIHandler.removeMessages(MSG_AD_CHECK_IMP);
                        LogUtil.d(TAG, "window is gone, stop check ad imp");
                    }
                } else if (visibility == View.VISIBLE) {
                    mIsWindowHidden = false;
                    if (mUIHandler != null) {
                        mUIHandler.removeMessages(MSG_AD_CHECK_IMP);
                        mUIHandler.sendEmptyMessageDelayed(MSG_AD_CHECK_IMP, 100);
                        LogUtil.d(TAG, "window is visible, resume check ad imp");
                    }
                }
            }
        });

        // The first check view already in the container is removed, so repeated registrations do
        // not stack them.
        View removedView = null;
        final int index = containerView.getChildCount();
        for (int i = 0; i < index; i++) {
            View view = containerView.getChildAt(i);
            if (view instanceof ImpressionCheckView) {
                removedView = view;
                break;
            }
        }

        if (removedView != null) {
            containerView.removeView(removedView);
        }

        // 0x0 layout params keep the added view from taking space.
        containerView.addView(mCheckView);
    }

    /**
     * unregister nativeAd and restore the registered click listeners.
     */
    private void unregisterView() {
        // Listeners are cleared even when no container is registered.
        mInteractionListener = null;
        mImpressionListener = null;
        if (mClickViewGroup == null) {
            return;
        }
        // If the shared map has no entry for the container, or maps it to another ad, this returns
        // with the container, check view and click listeners left in place.
        if (!mClickViewGroupMap.containsKey(mClickViewGroup)
                || mClickViewGroupMap.get(mClickViewGroup).get() != this) {
            LogUtil.e(TAG, "View not registered with this NativeAd");
            return;
        }

        if (mUIHandler != null) {
            mUIHandler.removeMessages(MSG_AD_CHECK_IMP);
        }

        // The check view is detached only from a ViewGroup container.
        if (mClickViewGroup instanceof ViewGroup && mCheckView != null) {
            ((ViewGroup) mClickViewGroup).removeView(mCheckView);
            mCheckView = null;
        }

        mClickViewGroupMap.remove(mClickViewGroup);
        unRegisterClickListener();

        mClickViewGroup = null;
    }

    /**
     * Register a view as a clickable one.
     */
    @Deprecated
    private void registerClickListener(View clickableView) {
        // isClickable is recorded before setOnClickListener, because Android's setOnClickListener
        // makes a view clickable.
        mClickViews.put(clickableView, clickableView.isClickable());
        clickableView.setOnClickListener(mClickListener);
    }

    @Deprecated
    private void unRegisterClickListener() {

        Set<View> viewSet = mClickViews.keySet();

        // Each view loses the click listener and gets back its recorded clickable flag.
        for (View view : viewSet) {
            view.setOnClickListener(null);
            Boolean clickable = mClickViews.get(view);
            view.setClickable(clickable);
        }

        mClickViews.clear();
    }

    /**
     * The click listener
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // only when a context exists and listener is still active.
            if (mContext != null && mInteractionListener != null) {
                mInteractionListener.onClick();
            }
        }
    };

    /**
     * 保存view的clickable状态, 供recoverClickable使用
     */
    private HashMap<View, Boolean> clickableRecord = new HashMap<>();

    /**
     * Depth-first pre-order: the view, then each child's subtree. Example: a group with two leaf
     * children yields [group, child1, child2].
     */
    protected void addViewToList(List<View> list, View view) {
        if (list == null || view == null) {
            return;
        }
        list.add(view);

        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                addViewToList(list, parent.getChildAt(i));
            }
        }
    }


    /**
     * 记录view和子view的clickable状态, 供recoverClickable还原
     *
     * @param view 要遍历的view
     * @param list 需要恢复的view
     */
    protected void recordClickable(View view, List list) {
        // With a null list, only the direct children of a ViewGroup are recorded, not the view
        // itself or deeper descendants. With a list, the view plus each View element is recorded,
        // and other elements are skipped.
        if (view == null) {
            return;
        }

        if (list == null) {
            if (view instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) view;
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View childV = parent.getChildAt(i);
                    clickableRecord.put(childV, childV.isClickable());
                }
            }
        } else {
            clickableRecord.put(view, view.isClickable());
            for (Object object : list) {
                if (object instanceof View) {
                    View v = (View) object;
                    clickableRecord.put(v, v.isClickable());
                }
            }
        }
    }

    /**
     * 还原可点击状态
     */
    protected void recoverClickable() {
        // Besides restoring the flag, this also removes any click listener from each recorded
        // view.
        Set<View> viewSet = clickableRecord.keySet();

        for (View view : viewSet) {
            view.setOnClickListener(null);
            Boolean clickable = clickableRecord.get(view);
            view.setClickable(clickable);
        }

        clickableRecord.clear();
    }

    /**
     * 显示toast
     */
    protected void showToast(String message) {
        // One Toast is reused: a visible one is cancelled and gets new text. Showing is posted 20
        // ms later on the main thread.
        if (mContext == null) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
            mToast.setText(message);
        } else {
            mToast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
        }

        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContext != null && mToast != null) {
                    mToast.show();
                }
            }
        }, 20);
    }

    protected void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * Releases the resources held by the ad.
     */
    protected abstract void destroy();

    /**
     * Gets the view containing the ad, which is rendered according to the layout, layoutId, and
     * interaction area.
     *
     * @param nativeAdLayout nativeAdLayout
     * @return the view
     */
    protected abstract View getAdView(NativeAdLayout nativeAdLayout);

    /**
     * 获取生命周期的相关监听
     *
     * @return 生命周期监听
     */
    protected LifecycleListener getLifecycleListener() {
        // Default is null, and innerLoadAd registers nothing when it stays null.
        return null;
    }

    /**
     * Gets whether the api is ready for display.
     *
     * @return whether the api is ready for display
     */
    public boolean isReady() {
        // Default true; innerIsReady combines it with the status.
        return true;
    }

    /**
     * Loads api from server asynchronously.
     */
    protected abstract void loadAd();

    /**
     * Callback of the visibility
     */
    private interface VisibilityCallback {
        /**
         * Receives the View visibility constant of the window.
         */
        void onVisibilityChanged(int visibility);
    }

    /**
     * Used to check whether the ad is shown
     */
    private class ImpressionCheckView extends View {

        private VisibilityCallback callback;

        public ImpressionCheckView(Context context, VisibilityCallback callback) {
            super(context);
            this.callback = callback;
            // Zero size so the view never affects the container's layout.
            setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        }

        @Override
        protected void onWindowVisibilityChanged(int visibility) {
            super.onWindowVisibilityChanged(visibility);
            // Each window visibility change is forwarded to the callback.
            if (callback != null) {
                callback.onVisibilityChanged(visibility);
            }
        }
    }

    /**
     * Static with a weak owner reference, so queued messages do not hold the ad; messages for a
     * collected owner are dropped.
     */
    private static class UIHandler extends Handler {

        private WeakReference<NativeAdBase> ownerRef;

        UIHandler(NativeAdBase owner) {
            // Bound to the main looper, so messages and posts run on the UI thread whoever sends
            // them.
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NativeAdBase owner = ownerRef.get();
            if (owner == null) {
                return;
            }

            switch (msg.what) {
                case MSG_AD_CHECK_IMP:

                    LogUtil.d(owner.TAG, "handle ad check msg");

                    // A hidden window or a destroyed ad ends polling without rescheduling.
                    if (owner.mIsWindowHidden || owner.mIsDestroyed) {
                        return;
                    }

                    // On success, both listeners get onImpression and polling stops, since no new
                    // message is sent.
                    if (owner.checkImpression(MIN_VIEWABILITY_PERCENTAGE)) {
                        LogUtil.d(owner.TAG, "ad impressed");
                        owner.mIsImpressed = true;
                        if (owner.mInteractionListener != null) {
                            owner.mInteractionListener.onImpression();
                        }

                        if (owner.mImpressionListener != null) {
                            owner.mImpressionListener.onImpression();
                        }

                    } else {
                        LogUtil.d(owner.TAG, "ad not impressed, check ad impression delay 1s");
                        // Not yet viewable: the poll repeats every 100 ms until it succeeds, the
                        // window is hidden, the ad is destroyed or the container is unregistered.
                        sendEmptyMessageDelayed(MSG_AD_CHECK_IMP, 100);
                    }
                    break;
                case MSG_SET_RESUMED:
                    // Runs after consumeDelay, queued by setShown or setClicked.
                    owner.setConsumed();
                    break;
                case MSG_SET_FAILED:
                    // No load result within MAX_LOAD_TIME, so the load fails with TIMEOUT.
                    owner.notifyAdLoadFailed(AdError.TIMEOUT()
                            .appendError("TimeOut After MaxLoadTime: " + MAX_LOAD_TIME));
                    break;
                default:
                    break;
            }
        }
    }
}
