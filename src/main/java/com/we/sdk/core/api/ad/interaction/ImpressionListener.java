package com.we.sdk.core.api.ad.interaction;

/**
 * Told when a checked view is first seen on screen. InteractionChecker also reports every time
 * the view is seen (onVisible) and hidden (onHiden), which do nothing unless overridden.
 */
public abstract class ImpressionListener {
    public abstract void onImpression();

    /**
     * @param isNew false when the view was already counted and shows again
     */
    public void onImpression(boolean isNew) {
        if (isNew) {
            onImpression();
        }
        onVisible();
    }

    public void onVisible() {
    }

    public void onHiden() {
    }
}
