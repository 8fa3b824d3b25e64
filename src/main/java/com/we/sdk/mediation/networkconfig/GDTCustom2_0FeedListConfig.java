/*
 * Feed list config with no settings of its own beyond the inherited app download listener. The
 * private Builder is reached only through the static Builder() method, and its build returns this
 * subtype.
 */
package com.we.sdk.mediation.networkconfig;

public class GDTCustom2_0FeedListConfig extends GDTGlobalAppDownloadConfig {
  private GDTCustom2_0FeedListConfig(Builder builder) {
    super(builder);
    TAG = "GDTCustomFeedListConfig";
  }

  public static Builder Builder() {
    return new Builder();
  }

  public static class Builder extends GDTGlobalAppDownloadConfig.Builder {
    private Builder() {}

    @Override
    public GDTCustom2_0FeedListConfig build() {
      return new GDTCustom2_0FeedListConfig(this);
    }
  }
}
