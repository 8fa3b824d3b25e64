/* Stand-in for Toutiao's ad SDK (not the real one): only what the SDK's Toutiao adapters call. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    private final TTAdConfig config;

    TTAdManager(TTAdConfig config) {
        this.config = config;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context, config);
    }
}
