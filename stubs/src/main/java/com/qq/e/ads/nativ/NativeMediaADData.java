/* Stand-in for GDT's SDK (not the real one): only what the SDK's GDT adapters call. */
package com.qq.e.ads.nativ;

import android.view.View;

import com.qq.e.ads.contentad.ContentAdData;
import com.we.sdk.stubs.StandIn;

/**
 * One native ad of a NativeMediaAD load; the SDK reports its exposure and clicks.
 */
public class NativeMediaADData extends GdtAdData implements ContentAdData {
    private final NativeMediaAD.NativeMediaADListener listener;
    private MediaView mediaView;
    private MediaListener mediaListener;
    private boolean playing;

    NativeMediaADData(String posId, int index, NativeMediaAD.NativeMediaADListener listener) {
        super("GDT native", posId, index);
        this.listener = listener;
    }

    /**
     * The app price, score and status are fixed values here, not read from a served ad as in the
     * real SDK.
     */
    public double getAPPPrice() {
        return 0;
    }

    public int getAPPScore() {
        return 4;
    }

    public boolean isAPP() {
        return isApp();
    }

    public int getAPPStatus() {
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

    /**
     * Only flips the flag and calls onVideoStart; no video plays in this stub.
     */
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
