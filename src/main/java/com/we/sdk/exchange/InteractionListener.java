package com.we.sdk.exchange;

/**
 * A native exchange ad's impression and clicks.
 */
public interface InteractionListener {
    void onImpression();

    void onClicked();
}
