/* Stand-in for GDT's SDK (not the real one): only what the SDK's GDT adapters call. */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeExpressMediaListener {
    void onVideoInit(NativeExpressADView view);

    void onVideoLoading(NativeExpressADView view);

    void onVideoReady(NativeExpressADView view, long videoDuration);

    void onVideoStart(NativeExpressADView view);

    void onVideoPause(NativeExpressADView view);

    void onVideoComplete(NativeExpressADView view);

    void onVideoError(NativeExpressADView view, AdError adError);

    void onVideoPageOpen(NativeExpressADView view);

    void onVideoPageClose(NativeExpressADView view);
}
