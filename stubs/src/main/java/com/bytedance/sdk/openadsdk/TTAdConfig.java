/* Stand-in for Toutiao's ad SDK (not the real one): only what the SDK's Toutiao adapters call. */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private final String appId;

    private TTAdConfig(Builder builder) {
        appId = builder.appId;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private boolean useTextureView;
        private boolean allowShowNotify;
        private boolean allowShowPageWhenScreenLock;
        private boolean debug;
        private int[] directDownloadNetworkType;
        private boolean supportMultiProcess;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            this.useTextureView = useTextureView;
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            allowShowNotify = allow;
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            allowShowPageWhenScreenLock = allow;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            directDownloadNetworkType = networkTypes;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            supportMultiProcess = support;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
