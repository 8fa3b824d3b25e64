/*
 * Loads a banner through the BaseAd controller pipeline and then either places the ready view in a
 * host FrameLayout or, on the Unity path, shows it through adapter calls at a preset position id
 * or an (x, y) point. loadUnity marks the load as Unity-driven. The showUnity overloads record the
 * requested position and optional network ids, then either move a banner that is already shown or
 * show one adapter and clear showAfterLoad. onReady runs once an adapter has loaded; it replays
 * the recorded request if nothing was shown yet, or for a non-Unity load swaps the ad view into
 * the container.
 */
package com.we.sdk.core.internal.loader;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.custom.CustomBanner;
import com.we.sdk.core.internal.ad.AdAdapter;
import com.we.sdk.core.internal.ad.BannerAdapter;
import com.we.sdk.core.internal.config.model.LineItem;

import java.util.List;

public class BannerAd extends BaseAd<BannerAdapter> {

    /**
     * Host layout given to each CustomBanner adapter. On non-Unity loads onReady empties it and
     * adds the ad view.
     */
    private FrameLayout container;
    /**
     * Set only by loadUnity. Once it is true, onReady no longer touches the container and uses the
     * Unity show path instead.
     */
    private boolean loadRequested;
    /**
     * Starts true so that a showUnity call made before any adapter is ready is replayed by
     * onReady. It is cleared once an adapter is shown, so the request is not shown a second time.
     */
    private boolean showAfterLoad = true;

    // Either a predefined position id, or a custom (x, y) position when positionId is -1
    private int positionId = -1;
    private int posX;
    private int posY;

    /**
     * Null until a network-filtered showUnity overload is used, and onReady checks it for null to
     * choose which overload to replay. The plain overloads do not reset it, so a set value stays
     * until another filtered call replaces it.
     */
    private int[] networkIds;

    public BannerAd(Context context, FrameLayout container) {
        super(context);
        this.container = container;
    }

    @Override
    protected AdAdapter createAdapter(LineItem lineItem) {
        // Keeps only adapters that are CustomBanner and hands each one the container. Any other
        // adapter type is returned as null.
        AdAdapter adapter = super.createAdapter(lineItem);
        if (adapter instanceof CustomBanner) {
            ((CustomBanner) adapter).setContainer(container);
        } else {
            adapter = null;
        }
        return adapter;
    }

    public void loadUnity() {
        // Must be set before load() so that the later onReady takes the Unity branch.
        loadRequested = true;
        load();
    }

    /**
     * False when no controller exists yet. Otherwise it is true if any adapter held by the
     * controller reports a Unity banner on screen.
     */
    private boolean isAnyUnityShown() {
        if (controller != null) {
            for (BannerAdapter adapter : controller.getAdapters()) {
                if (adapter.isUnityShown()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void showUnity(int positionId) {
        // The position is stored before anything else so onReady can replay it. If there is no
        // current adapter, nothing is shown and showAfterLoad stays true.
        this.positionId = positionId;
        if (isAnyUnityShown()) {
            updatePosition(positionId);
        } else {
            BannerAdapter bannerAdapter = getCurrentAdapter();
            if (bannerAdapter != null) {
                bannerAdapter.setPositionUnity(positionId);
                bannerAdapter.showUnity();
                showAfterLoad = false;
            }
        }
    }

    public void showUnity(int x, int y) {
        // Setting positionId to -1 marks the stored x and y as the active position for a later
        // replay.
        positionId = -1;
        this.posX = x;
        this.posY = y;
        if (isAnyUnityShown()) {
            updatePosition(x, y);
        } else {
            BannerAdapter bannerAdapter = getCurrentAdapter();
            if (bannerAdapter != null) {
                bannerAdapter.setPositionUnity(x, y);
                bannerAdapter.showUnity();
                showAfterLoad = false;
            }
        }
    }

    /**
     * Shows through the first adapter, in controller order, whose network id appears in
     * networkIds. For example, ids {3, 7} checked against adapters with ids 7 and then 3 picks the
     * adapter with id 7. If no id matches, nothing is shown and showAfterLoad stays true.
     */
    public void showUnity(int positionId, int... networkIds) {
        this.positionId = positionId;
        this.networkIds = networkIds;
        LogUtil.d(tag, "showUnity, networkIds is:");
        // With no varargs the array is empty, so nothing is logged and no adapter can match.
        for (int id : networkIds) {
            LogUtil.d(tag, "networkIds : " + id);
        }
        if (isAnyUnityShown()) {
            updatePosition(positionId);
        } else {
            List<BannerAdapter> unityAdAdapters = getAdapters();
            if (unityAdAdapters != null) {
                for (BannerAdapter adapter : unityAdAdapters) {
                    int networkId = adapter.getNetworkId();
                    for (int id : networkIds) {
                        if (id == networkId) {
                            adapter.setPositionUnity(positionId);
                            adapter.showUnity();
                            showAfterLoad = false;
                            LogUtil.d(tag, "showUnity with networkId: " + id);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same network-id matching as the position-id overload, but positions the banner at
     * (x, y) and records positionId as -1, so onReady replays this custom position.
     */
    public void showUnity(int x, int y, int... networkIds) {
        positionId = -1;
        this.posX = x;
        this.posY = y;
        this.networkIds = networkIds;
        LogUtil.d(tag, "showUnity, networkIds is:");
        for (int id : networkIds) {
            LogUtil.d(tag, "networkId : " + id);
        }
        if (isAnyUnityShown()) {
            updatePosition(x, y);
        } else {
            List<BannerAdapter> unityAdAdapters = getAdapters();
            if (unityAdAdapters != null) {
                for (BannerAdapter adapter : unityAdAdapters) {
                    int networkId = adapter.getNetworkId();
                    for (int id : networkIds) {
                        if (id == networkId) {
                            adapter.setPositionUnity(x, y);
                            adapter.showUnity();
                            showAfterLoad = false;
                            LogUtil.d(tag, "showUnity with networkId: " + id);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first adapter reporting a Unity banner on screen, or null. updatePosition relies
     * on it, so only a banner that is shown gets moved.
     */
    private BannerAdapter getUnityShownAdapter() {
        if (controller == null) {
            return null;
        }
        for (BannerAdapter adapter : controller.getAdapters()) {
            if (adapter.isUnityShown()) {
                return adapter;
            }
        }
        return null;
    }

    /**
     * Moves the banner that is already shown in Unity to the given position.
     */
    public void updatePosition(int positionId) {
        // The position is recorded even when no banner is shown, so a later replay in onReady uses
        // the new value.
        this.positionId = positionId;
        BannerAdapter unityAdAdapter = getUnityShownAdapter();
        if (unityAdAdapter != null) {
            unityAdAdapter.setPositionUnity(positionId);
        }
    }

    public void updatePosition(int x, int y) {
        // Uses -1 so that later replays treat the stored x and y as the position.
        positionId = -1;
        this.posX = x;
        this.posY = y;
        BannerAdapter unityAdAdapter = getUnityShownAdapter();
        if (unityAdAdapter != null) {
            unityAdAdapter.setPositionUnity(x, y);
        }
    }

    /**
     * Hides on every adapter the controller holds, not only the one shown. Does nothing before a
     * controller exists.
     */
    public void hideUnity() {
        List<BannerAdapter> unityAdAdapters = getAdapters();
        if (unityAdAdapters != null) {
            for (BannerAdapter adapter : unityAdAdapters) {
                adapter.hideUnity();
            }
        }
    }

    @Override
    protected void onReady() {
        // Unity branch. showAfterLoad is cleared before the replay, so even if the replayed
        // showUnity finds no adapter there is no further automatic attempt. A positionId of -1
        // selects the (x, y) overloads, and a null networkIds selects the unfiltered ones.
        if (this.loadRequested) {
            if (showAfterLoad) {
                LogUtil.d(tag, "isLoadUnity and needShowUnityAfterLoaded");
                showAfterLoad = false;
                if (positionId == -1) {
                    LogUtil.d(tag, "is Custom Position, x is " + posX + ", y is " + posY);
                    if (networkIds == null) {
                        showUnity(posX, posY);
                    } else {
                        showUnity(posX, posY, networkIds);
                    }
                } else {
                    LogUtil.d(tag, "is not Custom Position, position id " + positionId);
                    if (networkIds == null) {
                        showUnity(positionId);
                    } else {
                        showUnity(positionId, networkIds);
                    }
                }
            }
        } else {
            // Non-Unity branch. The container is emptied first so it holds only the newest ad
            // view, and the view is then centered through its FrameLayout params.
            BannerAdapter bannerAdapter = getCurrentAdapter();
            if (bannerAdapter == null) {
                return;
            }
            View view = bannerAdapter.getAdView();
            if (view != null) {
                container.removeAllViews();
                container.addView(view);
                FrameLayout.LayoutParams lp =
                        (FrameLayout.LayoutParams) view.getLayoutParams();
                lp.gravity = Gravity.CENTER;
                view.setLayoutParams(lp);
            }
        }
    }

    public String getHtml() {
        // Delegates to the current adapter and returns null while no adapter is current.
        BannerAdapter bannerAdapter = getCurrentAdapter();
        if (bannerAdapter != null) {
            return bannerAdapter.getHtml();
        } else {
            return null;
        }
    }
}
