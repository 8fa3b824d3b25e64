/*
 * Native config that carries only the inherited app download listener. The static Builder() method
 * is the only way to get its private Builder, whose build creates an instance of this class.
 */
package com.we.sdk.mediation.networkconfig;

public class GDTCustom2_0NativeConfig extends GDTGlobalAppDownloadConfig {
  private GDTCustom2_0NativeConfig(Builder builder) {
    super(builder);
    TAG = "GDTCustom2_0NativeConfig";
  }

  public static Builder Builder() {
    return new Builder();
  }

  public static class Builder extends GDTGlobalAppDownloadConfig.Builder {
    private Builder() {}

    @Override
    public GDTCustom2_0NativeConfig build() {
      return new GDTCustom2_0NativeConfig(this);
    }
  }
}
