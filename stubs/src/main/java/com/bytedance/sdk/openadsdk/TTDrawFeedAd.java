/* Stand-in for Toutiao's ad SDK (not the real one): only what the SDK's Toutiao adapters call. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

/**
 * A full-screen video feed ad.
 */
public class TTDrawFeedAd extends TTNativeAd {
    private Activity activity;

    TTDrawFeedAd(Context context, String codeId, int index) {
        super(context, codeId, index);
    }

    @Override
    public String getTitle() {
        return "Toutiao draw feed " + codeId + " #" + index;
    }

    @Override
    public int getImageMode() {
        return 5;
    }

    public void setActivityForDownloadApp(Activity activity) {
        this.activity = activity;
    }
}
