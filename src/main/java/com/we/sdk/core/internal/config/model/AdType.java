package com.we.sdk.core.internal.config.model;

/**
 * The kind of ad a line item serves; the type id is the one the SDK's server sends.
 */
public enum AdType {
    Banner(1),
    Interstitial(2),
    Native(3),
    RewardedVideo(4),
    Splash(5),
    FeedList(6),
    ContentFeedList(7),
    Unknown(0);

    private final int typeId;

    AdType(int typeId) {
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }

    public static AdType fromTypeId(int typeId) {
        for (AdType type : values()) {
            if (type.typeId == typeId) {
                return type;
            }
        }
        return Unknown;
    }
}
