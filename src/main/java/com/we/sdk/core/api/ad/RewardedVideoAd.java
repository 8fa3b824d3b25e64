package com.we.sdk.core.api.ad;

/**
 * Rewarded video types a host app receives.
 */
public class RewardedVideoAd {

    /**
     * The reward a completed video earns, e.g. 10 coins.
     */
    public static class RewardItem {
        private final String type;
        private final int amount;

        public RewardItem(String type, int amount) {
            this.type = type;
            this.amount = amount;
        }

        public String getType() {
            return type;
        }

        public int getAmount() {
            return amount;
        }

        @Override
        public String toString() {
            return amount + " " + type;
        }
    }
}
