package com.we.sdk.core.api.ad.interaction;

/**
 * An ImpressionListener whose callbacks all do nothing until overridden, so a caller overrides
 * only the ones it needs.
 */
public abstract class SimpleImpressionListener extends ImpressionListener {
    @Override
    public void onImpression() {
    }
}
