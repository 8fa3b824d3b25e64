/* Stand-in for GDT's SDK (not the real one): only what the SDK's GDT adapters call. */
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public interface BannerADListener {
    void onNoAD(AdError adError);

    void onADReceiv();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();
}
