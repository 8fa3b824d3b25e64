/* Stand-in for Toutiao's ad SDK (not the real one): only what the SDK's Toutiao adapters call. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static TTAdConfig sConfig;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager(sConfig);
    }
}
