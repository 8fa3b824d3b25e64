/* Stand-in for GDT's SDK (not the real one): only what the SDK's GDT adapters call. */
package com.qq.e.ads.nativ.widget;

import android.content.Context;

import com.we.sdk.stubs.StandIn;

/**
 * The container a unified native ad is bound to; it reports the ad's exposure when attached.
 */
public class NativeAdContainer extends StandIn.ExposureView {
    public NativeAdContainer(Context context) {
        super(context);
    }
}
