package com.we.sdk.exchange;

import android.content.Context;
import android.text.TextUtils;

import com.we.sdk.core.api.WeSdk;

/**
 * The exchange's settings: the app, the publisher's token and name, and the exchange's address
 * (rtb_domain; the SDK server's address when none is given).
 */
public class DspMob {
    private static String sAppId;
    private static String sToken;
    private static String sPubName;
    private static String sDomain;
    private static boolean sTestMode;

    public static synchronized void init(Context context, String appId, String token, String pubName, String domain) {
        sAppId = appId;
        sToken = token;
        sPubName = pubName;
        sDomain = domain;
    }

    public static synchronized void setTestMode(boolean testMode) {
        sTestMode = testMode;
    }

    static synchronized String getAppId() {
        return sAppId;
    }

    static synchronized String getToken() {
        return sToken;
    }

    static synchronized String getPubName() {
        return sPubName;
    }

    static synchronized String getDomain() {
        return TextUtils.isEmpty(sDomain) ? WeSdk.getDefault().getServerUrl() : sDomain;
    }

    static synchronized boolean isTestMode() {
        return sTestMode;
    }
}
