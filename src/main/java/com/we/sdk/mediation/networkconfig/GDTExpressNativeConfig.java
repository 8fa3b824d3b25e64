/*
 * Holds the ad size for a native express ad, set through a Builder that validates it. The config
 * references the builder directly, not a copy, so getADSize sees the builder's current size and
 * otherwise returns a new full-width, auto-height default.
 */
package com.we.sdk.mediation.networkconfig;

import com.qq.e.ads.nativ.ADSize;
import com.we.sdk.core.api.ad.networkconfig.NetworkConfig;
import com.we.sdk.core.api.utils.LogUtil;

public class GDTExpressNativeConfig extends NetworkConfig {

  private static final String TAG = "GDTExpressNativeConfig";

  private GDTExpressNativeConfig(Builder builder) {
    mBuilder = builder;
  }

  public static Builder Builder() {
    return new Builder();
  }

  private Builder mBuilder;

  public ADSize getADSize() {
    // When no size has been accepted, a fresh default is built on every call.
    return mBuilder.mADSize != null ? mBuilder.mADSize : getDefaultADSize();
  }

  public static ADSize getDefaultADSize() {
    // Default: Width = FULL_WIDTH, Height = AUTO_HEIGHT
    return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
  }

  public static class Builder {
    private ADSize mADSize;

    /**
     * @param adSize {@link ADSize#FULL_WIDTH} or {@link ADSize#AUTO_HEIGHT} is recommended.
     *               ADSize Width must be FULL_WIDTH or > 0
     *               ADSize Height must be AUTO_HEIGHT or > 0
     */
    public Builder setADSize(ADSize adSize) {
      if (adSize != null) {
        boolean isValid = true;
        // Width and height are checked independently, and both errors are logged if both fail. For
        // example, width 720 passes because it is above zero.
        if (adSize.getWidth() <= 0 && adSize.getWidth() != ADSize.FULL_WIDTH) {
          LogUtil.e(TAG, "ADSize Width Must > 0 Or ADSize.FULL_WIDTH");
          isValid = false;
        }
        if (adSize.getHeight() <= 0 && adSize.getHeight() != ADSize.AUTO_HEIGHT) {
          LogUtil.e(TAG, "ADSize Height Must > 0 Or ADSize.AUTO_HEIGHT");
          isValid = false;
        }
        // Any failure keeps the previous accepted size, and a null argument is only logged.
        if (isValid) {
          mADSize = adSize;
        }
      } else {
        LogUtil.e(TAG, "setADSize Can't Be Null");
      }
      return this;
    }

    private Builder() {}

    public GDTExpressNativeConfig build() {
      return new GDTExpressNativeConfig(this);
    }
  }
}
