/*
 * Holds the layout inputs a splash adapter reads when it shows: the host's container, a bottom
 * view, and a width and height. The host sets them and the subclass reads them back; this class
 * uses none of them itself, and it sends its events through the listener of the base class.
 */
package com.we.sdk.core.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.internal.ad.SplashAdapter;

/**
 * What a splash network adapter extends: it shows in the host's container, above the bottom
 * area, at the size the host set (0: the container's).
 */
public abstract class CustomSplash extends SplashAdapter {
    private ViewGroup container;
    private View bottomArea;
    private int width;
    private int height;

    public CustomSplash(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    protected AdListener getAdListener() {
        return getListener();
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setBottomArea(View bottomArea) {
        this.bottomArea = bottomArea;
    }

    public View getBottomArea() {
        return bottomArea;
    }

    /**
     * Both values are stored as given, with no check.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
