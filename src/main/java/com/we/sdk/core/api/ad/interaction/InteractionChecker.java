/*
 * Tracks when a native ad container becomes visible on screen, reports impressions, and wires
 * click listeners through a view tree. checkImpression adds a zero-size marker view to the
 * container. When the marker's window becomes visible, a message is posted to a main-looper
 * handler. The handler checks the container's attachment, alpha, position and screen state, and
 * retries every 100 ms until the check passes. The first passing check reports a new impression
 * and later ones report repeats, while hiding the window cancels pending checks and calls onHide.
 * destroy() stops further checks but leaves the marker view attached.
 */
package com.we.sdk.core.api.ad.interaction;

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

import com.we.sdk.core.api.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 原生广告交互（曝光，点击）验证器
 */
@Deprecated
public class InteractionChecker {

    private ViewGroup container;
    private Context context;
    /**
     * Set by destroy(); the handler ignores check messages once it is true, though messages
     * already queued are not removed.
     */
    private boolean destroyed;
    /**
     * Impression是否已记录
     */
    private boolean impressed;
    private ImpressionListener impressionListener;
    private final String logTag = "InteractionChecker";

    /**
     * Bound to the main looper, so all impression checks and listener callbacks run on the UI
     * thread.
     */
    private Handler handler;

    public InteractionChecker(Context context) {
        this.context = context;
        handler = new InnerHandler(this);
    }

    /**
     * Holds the checker weakly so a pending delayed message does not keep it alive; if the checker
     * has been collected, the message is simply dropped.
     */
    private static class InnerHandler extends Handler {

        private WeakReference<InteractionChecker> checkerRef;

        InnerHandler(InteractionChecker checker) {
            super(Looper.getMainLooper());
            checkerRef = new WeakReference<>(checker);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            InteractionChecker checker = checkerRef.get();
            if (checker == null) return;

            // Only message 0x1000 is handled; a passing check posts no new message, so polling
            // stops after the first visible result until the window visibility changes again.
            if (msg.what == 0x1000 && !checker.destroyed) {
                LogUtil.d(checker.logTag, "Check Impression");

                if (checker.isViewVisible()) {
                    LogUtil.d(checker.logTag, "Is Impressed");
                    // A repeat with a null listener falls into the else branch, which only sets
                    // the flag again.
                    if (checker.impressed && checker.impressionListener != null) {
                        // 重复显示
                        checker.impressionListener.onImpression(false);
                    } else {
                        checker.impressed = true;
                        if (checker.impressionListener != null) {
                            checker.impressionListener.onImpression(true);
                        }
                    }
                } else {
                    // 非曝光状态，延时后再检查
                    LogUtil.d(checker.logTag, "Not Impressed, Check Impression Delay");
                    // Keeps polling every 100 ms while the window is visible but the container
                    // fails the visibility test.
                    sendEmptyMessageDelayed(0x1000, 100);
                }
            }
        }
    }

    /**
     * 注册曝光监听
     */
    public void checkImpression(ViewGroup view, ImpressionListener listener) {
        ViewGroup container = view;
        if (container == null || listener == null) return;

        // Reset so the next passing check reports a new impression, even if an earlier
        // registration was already counted.
        impressed = false;
        this.container = container;
        this.impressionListener = listener;

        View checkWindowVisibilityView = new CheckWindowVisibilityView(container.getContext(),
                new WindowVisibilityListener() {
                    @Override
                    public void onWindowVisibilityChanged(int visibility) {
                        if (visibility == View.VISIBLE) {
                            LogUtil.d(logTag, "View Is Visible, Check Impression");
                            if (null != handler) {
                                // Clearing queued checks first keeps a single polling chain alive
                                // when visibility toggles repeatedly.
                                handler.removeMessages(0x1000);
                                handler.sendEmptyMessageDelayed(0x1000, 0);
                            }
                        } else {
                            LogUtil.d(logTag, "View Is Not Visible");
                            if (null != handler) {
                                handler.removeMessages(0x1000);
                            }
                            if (null != impressionListener) {
                                impressionListener.onHiden();
                            }
                        }
                    }
                });

        // Removes this checker's earlier marker so registering twice on the same container does
        // not stack markers and trigger duplicate checks; other checkers' markers stay.
        View oldView = null;
        for (int i = 0, count = container.getChildCount(); i < count; i++) {
            View child = container.getChildAt(i);
            if (child instanceof CheckWindowVisibilityView && ((CheckWindowVisibilityView) child).belongsTo(this)) {
                oldView = child;
                break;
            }
        }
        if (null != oldView) {
            container.removeView(oldView);
        }


        // Zero-size layout params keep the marker from taking space while it still receives window
        // visibility callbacks once attached.
        container.addView(checkWindowVisibilityView, new ViewGroup.LayoutParams(0, 0));
    }

    /**
     * Sets listener on each of views, without their children.
     */
    public void checkClick(List<View> views, View.OnClickListener listener) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * 注册点击监听
     *
     * @param container 容器
     * @param listener  点击回调监听器
     */
    public void registerForClick(View container, List<View> clickableItems, final View.OnClickListener listener) {
        // Registers the container and each listed item; every call also recurses into that view's
        // children.
        registerForClick(container, listener);

        if (clickableItems != null && !clickableItems.isEmpty()) {
            for (View item : clickableItems) {
                registerForClick(item, listener);
            }
        }
    }

    /**
     * 注册点击监听
     *
     * @param view     点击TriggerView
     * @param listener 点击回调监听器
     */
    public void registerForClick(View view, final View.OnClickListener listener) {
        if (view == null || listener == null) return;

        // Sets the listener on the group and on every descendant, so a tap on any child reaches
        // the same listener.
        if (view instanceof ViewGroup) {
            view.setOnClickListener(listener);

            ViewGroup container = (ViewGroup) view;
            for (int i = 0, count = container.getChildCount(); i < count; i++) {
                registerForClick(container.getChildAt(i), listener);
            }

        } else {
            view.setOnClickListener(listener);
        }
    }

    /**
     * View是否处于曝光状态，不考虑重叠的问题。
     */
    private boolean isViewVisible() {
        if (context == null) {
            return false;
        }

        ViewGroup view = container;
        if (view == null) {
            return false;
        }

        //null-check in case the view has been removed
        if (view.getParent() == null) {
            return false;
        }


        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }

        // An alpha below 0.9 counts as hidden; the SDK check guards getAlpha, which needs API 11.
        if (Build.VERSION.SDK_INT >= 11 && view.getAlpha() < 0.9F) {
            return false;
        }

        int realWidth = view.getWidth();
        int realHeight = view.getHeight();
        int location[] = new int[2];
        try {
            view.getLocationOnScreen(location);
        } catch (NullPointerException ne) {
            // ignore
            return false;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The view must fit fully inside the screen width. For example, on a 1080 px wide screen,
        // a 400 px view at x=700 fails because 1080-700=380 < 400.
        if (location[0] < 0 || dm.widthPixels - location[0] < realWidth) {
            return false;
        }
        // Vertically, up to 99% of the height may be off the top edge: for a 200 px view the limit
        // is 198 px, so y=-150 passes and y=-199 fails.
        int heightPercent = (int) (realHeight * 99.0d / 100.0d);

        if (location[1] < 0 && Math.abs(location[1]) > heightPercent) {
            return false;
        }
        // The same 99% limit applies to the part hanging below the bottom edge of the screen.
        if (location[1] + realHeight - dm.heightPixels > heightPercent) {
            return false;
        }

        // Passing the position tests is not enough: the screen must also be on and not locked.
        return isScreenInteractive();
    }

    private boolean isScreenInteractive() {
        boolean interactive = false;
        // Any exception or error from the system services leaves the result false, so the
        // container counts as not visible.
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (!powerManager.isScreenOn()) {
                return false;
            }
            KeyguardManager kgm = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (kgm.inKeyguardRestrictedInputMode()) {
                return false;
            }
            interactive = true;

        } catch (Exception e) {
        } catch (Error e) {
        }

        return interactive;
    }

    /**
     * 停止曝光检测
     */
    public void destroy() {
        destroyed = true;
    }

    /**
     * A non-static inner class so it can use the outer logTag; it only forwards window visibility
     * changes to the listener.
     */
    private class CheckWindowVisibilityView extends View {
        private WindowVisibilityListener listener;

        public CheckWindowVisibilityView(Context context, WindowVisibilityListener listener) {
            super(context);

            this.listener = listener;
        }

        boolean belongsTo(InteractionChecker checker) {
            return checker == InteractionChecker.this;
        }

        @Override
        protected void onWindowVisibilityChanged(int visibility) {
            LogUtil.d(logTag, "onWindowVisibilityChanged: " + visibility);
            super.onWindowVisibilityChanged(visibility);

            if (listener != null) {
                listener.onWindowVisibilityChanged(visibility);
            }
        }
    }

    private interface WindowVisibilityListener {
        void onWindowVisibilityChanged(int visibility);
    }
}
