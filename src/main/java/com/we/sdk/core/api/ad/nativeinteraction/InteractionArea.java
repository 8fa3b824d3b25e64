package com.we.sdk.core.api.ad.nativeinteraction;

/**
 * The part of a native ad view that reacts to touches.
 */
public enum InteractionArea {
    ALL
}
