/* Stand-in for GDT's SDK (not the real one): only what the SDK's GDT adapters call. */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;
import com.we.sdk.stubs.StandIn;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads count NativeExpressADView of its placement, at the requested size.
 */
public class NativeExpressAD {
    private final Context context;
    private final ADSize size;
    private final String appId;
    private final String posId;
    private final NativeExpressADListener listener;
    /**
     * Stored but never read here, unlike the real SDK, which applies these options.
     */
    private BrowserType browserType;
    private DownAPPConfirmPolicy confirmPolicy;
    private VideoOption videoOption;
    private int videoPlayPolicy;

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);

        void onNoAD(AdError adError);
    }

    public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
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

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void setVideoPlayPolicy(int policy) {
        videoPlayPolicy = policy;
    }

    /**
     * No request is made: after a main-thread post it answers with exactly count views, failing
     * only on an empty id; the real SDK fetches ads and may call onNoAD for no fill.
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
                List<NativeExpressADView> views = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    NativeExpressADView view = new NativeExpressADView(context, posId, i, listener);
                    view.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                            size.getWidth() == ADSize.FULL_WIDTH ? -1 : size.getWidth(),
                            size.getHeight() == ADSize.AUTO_HEIGHT ? -2 : size.getHeight()));
                    views.add(view);
                }
                listener.onADLoaded(views);
            }
        });
    }
}
