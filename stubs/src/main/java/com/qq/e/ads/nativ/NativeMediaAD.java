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
 * Loads count NativeMediaADData for its placement.
 */
public class NativeMediaAD {
    private final String appId;
    private final String posId;
    private final NativeMediaADListener listener;
    /**
     * Stored but never read here, unlike the real SDK.
     */
    private BrowserType browserType;
    private DownAPPConfirmPolicy confirmPolicy;

    public interface NativeMediaADListener {
        void onADLoaded(List<NativeMediaADData> list);

        void onNoAD(AdError adError);

        void onADStatusChanged(NativeMediaADData data);

        void onADExposure(NativeMediaADData data);

        void onADClicked(NativeMediaADData data);

        void onADVideoLoaded(NativeMediaADData data);

        void onADError(NativeMediaADData data, AdError adError);
    }

    public NativeMediaAD(Context context, String appId, String posId, NativeMediaADListener listener) {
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

    /**
     * Unlike the real SDK, nothing is fetched: a main-thread post yields exactly count ads, with
     * onNoAD only for an empty id.
     */
    public void loadAD(final int count) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                AdError error = AdError.check(appId, posId);
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                List<NativeMediaADData> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ads.add(new NativeMediaADData(posId, i, listener));
                }
                listener.onADLoaded(ads);
            }
        });
    }
}
