/*
 * Native config built through its own Builder subclass. setAppDownloadListener returns the base
 * Builder type, so a chained build produces this class at runtime but needs a cast to be used as
 * it.
 */
package com.we.sdk.mediation.networkconfig;

public class GDTCustomNativeConfig extends GDTGlobalAppDownloadConfig {
    private GDTCustomNativeConfig(Builder builder) {
        super(builder);
        TAG = "GDTCustomNativeConfig";
    }

    public static Builder Builder() {
        return new Builder();
    }

    public static class Builder extends GDTGlobalAppDownloadConfig.Builder {
        private Builder() {}

        @Override
        public GDTCustomNativeConfig build() {
            return new GDTCustomNativeConfig(this);
        }
    }
}
