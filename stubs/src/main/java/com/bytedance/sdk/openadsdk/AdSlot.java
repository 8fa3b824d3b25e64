/* Stand-in for Toutiao's ad SDK (not the real one): only what the SDK's Toutiao adapters call. */
package com.bytedance.sdk.openadsdk;

/**
 * What a load asks for: the code id (placement), how many ads, and their sizes.
 */
public class AdSlot {
    private final Builder builder;

    private AdSlot(Builder builder) {
        this.builder = builder;
    }

    public String getCodeId() {
        return builder.codeId;
    }

    public int getAdCount() {
        return builder.adCount;
    }

    public float getExpressViewAcceptedWidth() {
        return builder.expressWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return builder.expressHeight;
    }

    public static class Builder {
        private String codeId;
        private int adCount = 1;
        private int imageWidth;
        private int imageHeight;
        private float expressWidth;
        private float expressHeight;
        private boolean supportDeepLink;
        private int orientation;
        private int nativeAdType;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            imageWidth = width;
            imageHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            expressWidth = width;
            expressHeight = height;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            supportDeepLink = support;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setNativeAdType(int nativeAdType) {
            this.nativeAdType = nativeAdType;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
