/*
 * Feed list config that adds nothing to the inherited listener setting. Chaining
 * setAppDownloadListener(...).build() still calls this subclass's build by dynamic dispatch, but
 * the chained result is typed as the base config.
 */
package com.we.sdk.mediation.networkconfig;

public class GDTCustomFeedListConfig extends GDTGlobalAppDownloadConfig {
  private GDTCustomFeedListConfig(Builder builder) {
    super(builder);
    TAG = "GDTCustomFeedListConfig";
  }

  public static Builder Builder() {
    return new Builder();
  }

  public static class Builder extends GDTGlobalAppDownloadConfig.Builder {
    private Builder() {}

    @Override
    public GDTCustomFeedListConfig build() {
      return new GDTCustomFeedListConfig(this);
    }
  }
}
