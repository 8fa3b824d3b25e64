package com.we.sdk.core.api.ad.interaction;

/**
 * An ImpressionListener that only needs onImpression.
 */
public abstract class SimpleImpressionListener extends ImpressionListener {
}
