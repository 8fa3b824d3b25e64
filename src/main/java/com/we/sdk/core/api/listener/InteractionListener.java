/*
 * Callbacks a caller implements to hear of an impression and a click.
 */
package com.we.sdk.core.api.listener;

public interface InteractionListener {
    void onImpression();

    void onClick();
}
