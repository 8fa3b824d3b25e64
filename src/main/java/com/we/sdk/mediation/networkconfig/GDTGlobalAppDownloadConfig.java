/*
 * Base config holding an optional app download listener set through its Builder. Subclasses extend
 * both the config and the Builder and override build to return their own type.
 * getAppDownloadListener prefers the builder's listener and otherwise uses GDTHelper's global one.
 */
package com.we.sdk.mediation.networkconfig;

import com.we.sdk.core.api.ad.networkconfig.NetworkConfig;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.mediation.helper.GDTHelper;

public class GDTGlobalAppDownloadConfig extends NetworkConfig {

  /**
   * This field is static and shared with the subclasses, and each subclass constructor overwrites
   * it. Builder log lines therefore use whichever tag was assigned last.
   */
  protected static String TAG = "GDTGlobalAppDownloadConfig";

  private Builder mBuilder;

  protected GDTGlobalAppDownloadConfig(Builder builder) {
    mBuilder = builder;
  }

  public static Builder Builder() {
    return new Builder();
  }

  public GDTAppDownloadListener getAppDownloadListener() {
    // The builder's listener is read on each call rather than captured at build time.
    return mBuilder.mAppDownloadListener != null ? mBuilder.mAppDownloadListener
                                                 : GDTHelper.getGlobalAppDownloadListener();
  }

  public static class Builder {
    private GDTAppDownloadListener mAppDownloadListener;

    protected Builder() {}

    public Builder setAppDownloadListener(GDTAppDownloadListener appDownloadListener) {
      // A null listener is logged and ignored, so an earlier listener stays in place.
      if (appDownloadListener != null) {
        mAppDownloadListener = appDownloadListener;
      } else {
        LogUtil.e(TAG, "setAppDownloadListener Can't Bu Null");
      }
      return this;
    }

    public GDTGlobalAppDownloadConfig build() {
      return new GDTGlobalAppDownloadConfig(this);
    }
  }
}
