/*
 * Receives app download and install events by app id; each method is empty, so subclasses override
 * only the events they need.
 */
package com.we.sdk.mediation.networkconfig;

public class GDTAppDownloadListener {
    public void onIdle(String appId) {}

    public void onDownloadActive(String appId, int progress) {}

    public void onDownloadFailed(String appId) {}

    public void onDownloadFinished(String appId) {}

    public void onDownloadPaused(String appId) {}

    public void onInstalled(String appId) {}
}
