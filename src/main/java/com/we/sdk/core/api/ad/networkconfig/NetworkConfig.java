package com.we.sdk.core.api.ad.networkconfig;

/**
 * A network-specific setting a host app hands to an adapter, such as GDT's download listener.
 */
public abstract class NetworkConfig {
}
