/*
 * Sets up DspMob from optional RTB settings and the SDK's app id, and converts ExchangeAdError
 * codes into the SDK's AdError categories. init reads three keys from the config map and passes
 * the current test mode to DspMob after every call.
 */
package com.we.sdk.mediation.helper;

import android.content.Context;

import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.exchange.DspMob;
import com.we.sdk.exchange.ExchangeAdError;

import java.util.Map;

public class DspHelper {

    private static final String KEY_RTB_TOKEN = "rtb_token";
    private static final String KEY_RTB_PUB_NAME = "rtb_pub_name";
    private static final String KEY_RTB_DOMAIN = "rtb_domain";

    /**
     * A null dspData still initializes DspMob, with empty strings for the token, publisher name
     * and domain. A non-null map that lacks a key passes null for that argument. setTestMode runs
     * after init on both paths.
     */
    public static void init(Context context, Map<String, String> dspData) {
        if (dspData != null) {
            String rtbToken = dspData.get(KEY_RTB_TOKEN);
            String rtbPubName = dspData.get(KEY_RTB_PUB_NAME);
            String rtbDomain = dspData.get(KEY_RTB_DOMAIN);

            DspMob.init(context, WeSdk.getDefault().getAppId(), rtbToken, rtbPubName, rtbDomain);
        } else {
            DspMob.init(context, WeSdk.getDefault().getAppId(), "", "", "");
        }
        DspMob.setTestMode(WeSdk.isTestMode());
    }

    /**
     * Code 0 and any unlisted code become INTERNAL_ERROR, 1 becomes INVALID_REQUEST, 2
     * NETWORK_ERROR, 3 NO_FILL and 4 TIMEOUT. For example, code 3 with message "empty" gives
     * NO_FILL with 3 and "empty" appended. error must be non-null.
     */
    public static AdError getAdError(ExchangeAdError error) {
        AdError ret;
        switch (error.getCode()) {
            case 0:
                ret = AdError.INTERNAL_ERROR().appendError(error.getCode(), error.getMessage());
                break;
            case 1:
                ret = AdError.INVALID_REQUEST().appendError(error.getCode(), error.getMessage());
                break;
            case 2:
                ret = AdError.NETWORK_ERROR().appendError(error.getCode(), error.getMessage());
                break;
            case 3:
                ret = AdError.NO_FILL().appendError(error.getCode(), error.getMessage());
                break;
            case 4:
                ret = AdError.TIMEOUT().appendError(error.getCode(), error.getMessage());
                break;
            default:
                ret = AdError.INTERNAL_ERROR().appendError(error.getCode(), error.getMessage());
                break;
        }
        return ret;
    }

}
