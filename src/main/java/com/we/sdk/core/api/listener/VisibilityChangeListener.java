/*
 * One callback, told whether a watched view became visible or hidden.
 */
package com.we.sdk.core.api.listener;

public interface VisibilityChangeListener {
    void onVisibilityChange(boolean visible);
}
