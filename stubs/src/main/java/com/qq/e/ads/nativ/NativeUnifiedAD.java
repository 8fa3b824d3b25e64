/* Stand-in for GDT's SDK (not the real one): only what the SDK's GDT adapters call. */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;
import com.we.sdk.stubs.StandIn;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads count NativeUnifiedADData for its placement.
 */
public class NativeUnifiedAD {
    private final String appId;
    private final String posId;
    private final NativeADUnifiedListener listener;
    /**
     * Stored but never read here.
     */
    private BrowserType browserType;
    private DownAPPConfirmPolicy confirmPolicy;
    private int videoPlayPolicy;
    private int videoContainerRender;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void setBrowserType(BrowserType browserType) {
        this.browserType = browserType;
    }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
        confirmPolicy = policy;
    }

    public void setVideoPlayPolicy(int policy) {
        videoPlayPolicy = policy;
    }

    public void setVideoADContainerRender(int render) {
        videoContainerRender = render;
    }

    /**
     * Unlike the real SDK, no request is made: a main-thread post yields exactly count ads, with
     * onNoAD only for an empty id.
     */
    public void loadData(final int count) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                AdError error = AdError.check(appId, posId);
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                List<NativeUnifiedADData> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ads.add(new NativeUnifiedADData(posId, i));
                }
                listener.onADLoaded(ads);
            }
        });
    }
}
