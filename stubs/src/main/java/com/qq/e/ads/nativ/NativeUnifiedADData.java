/* Stand-in for GDT's SDK (not the real one): only what the SDK's GDT adapters call. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.we.sdk.stubs.StandIn;

import java.util.List;

/**
 * One unified native ad. Bound to a container, it reports exposure when the container is attached
 * and clicks on the given views.
 */
public class NativeUnifiedADData extends GdtAdData {
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;
    private boolean playing;

    NativeUnifiedADData(String posId, int index) {
        super("GDT unified native", posId, index);
    }

    public double getAppPrice() {
        return 0;
    }

    public int getAppScore() {
        return 4;
    }

    public boolean isAppAd() {
        return isApp();
    }

    public int getAppStatus() {
        return 0;
    }

    public void setNativeAdEventListener(NativeADEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * The context and adLogoParams are ignored: no ad logo is added, unlike the real SDK.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams adLogoParams,
                             List<View> clickableViews) {
        container.setOnShown(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onADExposed();
                }
            }
        });
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventListener != null) {
                        eventListener.onADClicked();
                    }
                }
            });
        }
    }

    /**
     * The option is ignored and no video loads; onVideoInit and onVideoReady fire at once,
     * synchronously, inside this call.
     */
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        mediaListener = listener;
        mediaView.removeAllViews();
        mediaView.addView(StandIn.text(mediaView.getContext(), "video of " + getTitle()));
        listener.onVideoInit();
        listener.onVideoReady();
    }

    /**
     * Plays a bound video that is not playing.
     */
    public void resume() {
        if (mediaListener != null && !playing) {
            playing = true;
            mediaListener.onVideoStart();
        }
    }

    public void destroy() {
        if (mediaListener != null && playing) {
            playing = false;
            mediaListener.onVideoStop();
        }
        eventListener = null;
    }
}
