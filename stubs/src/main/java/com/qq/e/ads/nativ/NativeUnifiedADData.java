/* Stand-in for GDT's SDK (not the real one): only what the SDK's GDT adapters call. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.we.sdk.stubs.StandIn;

import java.util.Arrays;
import java.util.List;

/**
 * One unified native ad, built from the request like NativeMediaADData. Bound to a container, it
 * reports exposure when the container is attached and clicks on the given views.
 */
public class NativeUnifiedADData {
    private final String posId;
    private final int index;
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;
    private boolean playing;

    NativeUnifiedADData(String posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    public String getTitle() {
        return "GDT unified native " + posId + " #" + index;
    }

    public String getDesc() {
        return "An ad of placement " + posId;
    }

    public double getAppPrice() {
        return 0;
    }

    public int getAppScore() {
        return 4;
    }

    public String getIconUrl() {
        return StandIn.imageUrl("gdt", posId, "icon.png");
    }

    public String getImgUrl() {
        return StandIn.imageUrl("gdt", posId, "image.png");
    }

    public List<String> getImgList() {
        return Arrays.asList(getImgUrl(), StandIn.imageUrl("gdt", posId, "image2.png"),
                StandIn.imageUrl("gdt", posId, "image3.png"));
    }

    public int getAdPatternType() {
        return index % 4 + 1;
    }

    /**
     * Even-numbered ads are app downloads, not yet downloaded (status 0).
     */
    public boolean isAppAd() {
        return index % 2 == 0;
    }

    public int getAppStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public void setNativeAdEventListener(NativeADEventListener eventListener) {
        this.eventListener = eventListener;
    }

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
