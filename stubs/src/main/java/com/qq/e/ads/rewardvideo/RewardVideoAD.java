/* Stand-in for GDT's SDK (not the real one): only what the SDK's GDT adapters call. */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;
import com.we.sdk.stubs.StandIn;

/**
 * A rewarded video shown as a dialog: shown, exposed, then its "video" completes and rewards at
 * once; a tap clicks, the close button closes. A loaded ad expires after 30 minutes.
 */
public class RewardVideoAD {
    private static final long EXPIRE_MILLIS = 30 * 60 * 1000;

    private final Context context;
    private final String appId;
    private final String posId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                AdError error = AdError.check(appId, posId);
                if (error != null) {
                    listener.onError(error);
                    return;
                }
                shown = false;
                expireTimestamp = SystemClock.elapsedRealtime() + EXPIRE_MILLIS;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /**
     * When the loaded ad expires, in SystemClock.elapsedRealtime() time.
     */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        shown = true;
        StandIn.dialog(context, "GDT rewarded video " + posId, new Runnable() {
            @Override
            public void run() {
                listener.onADClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onADClose();
            }
        }).show();
        listener.onADShow();
        listener.onADExpose();
        listener.onVideoComplete();
        listener.onReward();
    }
}
