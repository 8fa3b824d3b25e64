/* Stand-in for GDT's SDK (not the real one): only what the SDK's GDT adapters call. */
package com.qq.e.ads.nativ;

import android.view.View;

import com.qq.e.ads.contentad.ContentAdData;
import com.we.sdk.stubs.StandIn;

import java.util.Arrays;
import java.util.List;

/**
 * One native ad of a NativeMediaAD load, built from the request: pattern type 1 (large image),
 * 2 (video), 3 (three images) or 4 (small image) by its index in the load.
 */
public class NativeMediaADData implements ContentAdData {
    private final String posId;
    private final int index;
    private final NativeMediaAD.NativeMediaADListener listener;
    private MediaView mediaView;
    private MediaListener mediaListener;
    private boolean playing;

    NativeMediaADData(String posId, int index, NativeMediaAD.NativeMediaADListener listener) {
        this.posId = posId;
        this.index = index;
        this.listener = listener;
    }

    @Override
    public String getTitle() {
        return "GDT native " + posId + " #" + index;
    }

    public String getDesc() {
        return "An ad of placement " + posId;
    }

    public double getAPPPrice() {
        return 0;
    }

    public int getAPPScore() {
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
    public boolean isAPP() {
        return index % 2 == 0;
    }

    public int getAPPStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    /**
     * A video ad reports its video loaded.
     */
    public void preLoadVideo() {
        if (getAdPatternType() == 2) {
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    listener.onADVideoLoaded(NativeMediaADData.this);
                }
            });
        }
    }

    public void bindView(MediaView view, boolean useDefaultController) {
        mediaView = view;
        view.removeAllViews();
        view.addView(StandIn.text(view.getContext(), "video of " + getTitle()));
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void play() {
        if (mediaView != null && !playing) {
            playing = true;
            if (mediaListener != null) {
                mediaListener.onVideoStart();
            }
        }
    }

    public void stop() {
        if (playing) {
            playing = false;
            if (mediaListener != null) {
                mediaListener.onVideoPause();
            }
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void onExposured(View view) {
        listener.onADExposure(this);
    }

    public void onClicked(View view) {
        listener.onADClicked(this);
    }

    public void destroy() {
        stop();
        mediaView = null;
    }
}
