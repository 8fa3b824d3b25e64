/* Stand-in for GDT's SDK (not the real one): only what the SDK's GDT adapters call. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;

import com.we.sdk.stubs.StandIn;

/**
 * A rendered native ad: render() fills it with the ad's text; it reports exposure when attached
 * and click when tapped.
 */
public class NativeExpressADView extends StandIn.ExposureView {
    private final String posId;
    private final int index;
    private final NativeExpressAD.NativeExpressADListener listener;
    private NativeExpressMediaListener mediaListener;

    NativeExpressADView(Context context, String posId, int index, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        this.index = index;
        this.listener = listener;
    }

    public BoundData getBoundData() {
        return new BoundData(index % 4 + 1);
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void render() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                View ad = StandIn.text(getContext(), "GDT express native " + posId + " #" + index);
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked(NativeExpressADView.this);
                    }
                });
                addView(ad);
                setOnShown(new Runnable() {
                    @Override
                    public void run() {
                        listener.onADExposure(NativeExpressADView.this);
                        if (mediaListener != null) {
                            mediaListener.onVideoStart(NativeExpressADView.this);
                        }
                    }
                });
                listener.onRenderSuccess(NativeExpressADView.this);
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }

    /**
     * What the view shows: its pattern type, 2 for a video.
     */
    public static class BoundData {
        private final int adPatternType;

        BoundData(int adPatternType) {
            this.adPatternType = adPatternType;
        }

        public int getAdPatternType() {
            return adPatternType;
        }
    }
}
