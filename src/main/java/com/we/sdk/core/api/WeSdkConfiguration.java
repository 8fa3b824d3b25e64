/*
 * An immutable settings holder made through its Builder. Each setter returns the builder for
 * chaining, and build copies the four values into a new configuration, so later builder changes
 * leave configurations already built untouched. Unset, the app id is an empty string, both flags
 * are false and the server url is null. The file also defines the SDK's checked and unchecked
 * exception types.
 */
package com.we.sdk.core.api;

/**
 * What a host app gives WeSdk.init: its app id, test mode, the log switch and the address of the
 * SDK's server.
 */
public class WeSdkConfiguration {
    private final String appId;
    private final boolean testMode;
    private final boolean logEnable;
    private final String serverUrl;

    private WeSdkConfiguration(Builder builder) {
        appId = builder.appId;
        testMode = builder.testMode;
        logEnable = builder.logEnable;
        serverUrl = builder.serverUrl;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    /**
     * The SDK server's base address, e.g. "http://127.0.0.1:8080".
     */
    public String getServerUrl() {
        return serverUrl;
    }

    public static class Builder {
        /**
         * Defaults to an empty string; setAppId(null) replaces it with null.
         */
        private String appId = "";
        private boolean testMode;
        private boolean logEnable;
        private String serverUrl;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public Builder setLogEnable(boolean logEnable) {
            this.logEnable = logEnable;
            return this;
        }

        public Builder setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        /**
         * Each call returns a new instance, so one builder can produce several configurations.
         */
        public WeSdkConfiguration build() {
            return new WeSdkConfiguration(this);
        }
    }

    public static class WeSdkException extends Exception {
        public WeSdkException(String message) {
            super(message);
        }
    }

    public static class WeSdkRuntimeException extends RuntimeException {
        public WeSdkRuntimeException(String message) {
            super(message);
        }
    }
}
