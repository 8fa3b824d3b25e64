package com.we.sdk.core.api.model;

/**
 * The ad networks a line item can name; getNetworkId is the id the SDK reports for it.
 */
public enum Network {
    UNKNOWN(0),
    ADCOLONY(1),
    ADMOB(2),
    APPLOVIN(3),
    CHARTBOOST(4),
    FACEBOOK(5),
    IRON_SOURCE(6),
    MOPUB(7),
    UNITY(8),
    DSPMOB(9),
    FYBER(10),
    INMOBI(11),
    VUNGLE(12),
    DFP(13),
    CREATIVE(14),
    DAP(15),
    BAIDU(16),
    DISPLAYIO(17),
    TOUTIAO(18),
    GDT(19),
    AMAZON(20),
    FLURRY(21),
    TAPJOY(22),
    _360(23),
    XiaoMi(24),
    _4399(25),
    OPPO(26),
    VIVO(27),
    MOBVISTA(28),
    NEND(29),
    ADGENERATION(30),
    MAIO(31);

    private final int networkId;

    Network(int networkId) {
        this.networkId = networkId;
    }

    public int getNetworkId() {
        return networkId;
    }
}
