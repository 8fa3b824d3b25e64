/*
 * Maps each NetworkConfig's concrete class to one instance. A Builder collects them, build copies
 * the map, and a static global set can be read from anywhere by config class.
 */
package com.we.sdk.core.api.ad.networkconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Network configs by their class. The global set applies to every ad.
 */
public class NetworkConfigs {
    /**
     * Null until setGlobalNetworkConfigs is called; until then getGlobalNetworkConfig returns
     * null.
     */
    private static NetworkConfigs sGlobalNetworkConfigs;

    private final Map<Class<? extends NetworkConfig>, NetworkConfig> configs;

    private NetworkConfigs(Builder builder) {
        configs = new HashMap<>(builder.configs);
    }

    public static void setGlobalNetworkConfigs(NetworkConfigs networkConfigs) {
        sGlobalNetworkConfigs = networkConfigs;
    }

    public static <T extends NetworkConfig> T getGlobalNetworkConfig(Class<T> configClass) {
        NetworkConfigs global = sGlobalNetworkConfigs;
        return global != null ? global.getNetworkConfig(configClass) : null;
    }

    public <T extends NetworkConfig> T getNetworkConfig(Class<T> configClass) {
        // Looks up by exact class, so a config is not found under its parent class. A missing
        // entry gives null, which cast passes through.
        return configClass.cast(configs.get(configClass));
    }

    public static class Builder {
        private final Map<Class<? extends NetworkConfig>, NetworkConfig> configs = new HashMap<>();

        public Builder addNetworkConfig(NetworkConfig config) {
            if (config != null) {
                // A second config of the same class replaces the first; null is ignored.
                configs.put(config.getClass(), config);
            }
            return this;
        }

        public NetworkConfigs build() {
            return new NetworkConfigs(this);
        }
    }
}
