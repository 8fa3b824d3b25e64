/*
 * Reads creative fields out of an ad markup map (adm) by fixed keys, fills placeholder macros in
 * creative text with app and device values, and turns small numeric error codes into AdError
 * objects. Each getter looks up one key, logs the raw value and returns it, so a missing key gives
 * null rather than an exception. replaceMacro asks the Context, DeviceIdProvider, LocationProvider
 * and AdUnitLoader for values only when the matching macro is actually present. All members are
 * static and keep no state between calls.
 */
package com.we.sdk.mediation.helper;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.internal.creative.location.LocationProvider;
import com.we.sdk.core.internal.creative.DeviceIdProvider;
import com.we.sdk.core.internal.creative.InterstitialOrientation;
import com.we.sdk.core.internal.utils.AdUnitLoader;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class CreativeHelper {

    private static final String TAG = "MaterialHelper";

    /**
     * Macro tokens searched for in creative text; each is also used as the pattern of
     * String.replaceAll, which matches it literally because %, letters and ! carry no regex
     * meaning.
     */
    private static final String MACRO_BUNDLE = "%%BUNDLE%%";
    private static final String MACRO_DEVICE_ID = "%eudid!";
    private static final String MACRO_LATITUDE = "%%LATITUDE%%";
    private static final String MACRO_LONGITUDE = "%%LONGITUDE%%";
    private static final String MACRO_USER_AGENT = "%%USERAGENT%%";

    private static final String MACRO_APPID = "%%APPID%%";
    private static final String MACRO_ADUNIT_ID = "%%ADUNITID%%";
    private static final String MACRO_LINEITEM_ID = "%%LINEITEMID%%";
    private static final String MACRO_IPADDRESS = "%%IPADDRESS%%";

    //banner
    private static final String KEY_BANNER_HTML = "html";
    private static final String KEY_BANNER_IMP_TRACK = "imp_track";

    //interstitial
    private static final String KEY_INTERSTITIAL_HTML = "html";
    private static final String KEY_INTERSTITIAL_IMP_TRACK = "imp_track";
    private static final String KEY_INTERSTITIAL_ORIENTATION = "orientation";

    /**
     * Rewarded video and interstitial VAST share the key "vast", so both getters return the same
     * entry.
     */
    private static final String KEY_REWARDEDVIDEO_VAST = "vast";
    private static final String KEY_INTERSTITIAL_VAST = "vast";

    //native
    private static final String KEY_NATIVE = "native";

    /**
     * adm must be non-null; a missing "html" entry gives null.
     */
    public static String getBannerHtml(Map<String, String> adm) {
        String html = adm.get(KEY_BANNER_HTML);
        LogUtil.d(TAG, "Banner Html: " + html);
        return html;
    }

    public static String getBannerImpTrack(Map<String, String> adm) {
        String impTrack = adm.get(KEY_BANNER_IMP_TRACK);
        LogUtil.d(TAG, "Banner ImpTrack: " + impTrack);
        return impTrack;
    }

    public static String getInterstitialHtml(Map<String, String> adm) {
        String html = adm.get(KEY_INTERSTITIAL_HTML);
        LogUtil.d(TAG, "Interstitial Html: " + html);
        return html;
    }

    public static String getInterstitialVast(Map<String, String> adm) {
        String vast = adm.get(KEY_INTERSTITIAL_VAST);
        LogUtil.d(TAG, "Interstitial Vast: " + vast);
        return vast;
    }

    public static String getInterstitialImpTrack(Map<String, String> adm) {
        String impTrack = adm.get(KEY_INTERSTITIAL_IMP_TRACK);
        LogUtil.d(TAG, "Interstitial ImpTrack: " + impTrack);
        return impTrack;
    }

    /**
     * Parses the "orientation" entry as an integer: "1" gives PORTRAIT, "2" gives LANDSCAPE, and
     * "3", a missing value or an empty string give UNDEFINED. A non-numeric value such as "port"
     * makes Integer.valueOf throw NumberFormatException, which is not caught here.
     */
    public static InterstitialOrientation getInterstitialOrientation(Map<String, String> adm) {
        String str = adm.get(KEY_INTERSTITIAL_ORIENTATION);
        if (!TextUtils.isEmpty(str)) {
            int orientation = Integer.valueOf(str);
            switch (orientation) {
                case 1:
                    return InterstitialOrientation.PORTRAIT;
                case 2:
                    return InterstitialOrientation.LANDSCAPE;
                default:
                    break;
            }
        }
        return InterstitialOrientation.UNDEFINED;
    }

    /**
     * Any exception or error while building the JSONObject, such as a missing or malformed
     * "native" entry, is printed and turns into a null return, so callers must check for null.
     */
    public static JSONObject getNativeJson(Map<String, String> adm) {
        String nativeJson = adm.get(KEY_NATIVE);
        LogUtil.d(TAG, "Native Json: " + nativeJson);
        try {
            return new JSONObject(nativeJson);
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getRewardedVideoVast(Map<String, String> adm) {
        String vast = adm.get(KEY_REWARDEDVIDEO_VAST);
        LogUtil.d(TAG, "RewardedVideo Vast: " + vast);
        return vast;
    }

    /**
     * Replaces every occurrence of each known macro in origin. A null or empty origin is returned
     * unchanged. For example, with package name com.example.app, "b=%%BUNDLE%%&c=%%BUNDLE%%"
     * becomes "b=com.example.app&c=com.example.app". Macros the code does not handle, such as
     * %%APPID%%, stay in the text.
     */
    public static String replaceMacro(Context context, String origin) {
        String result = origin;
        if (!TextUtils.isEmpty(result)) {
            if (result.contains(MACRO_BUNDLE)) {
                result = result.replaceAll(MACRO_BUNDLE, context.getPackageName());
            }
            if (result.contains(MACRO_DEVICE_ID)) {
                result = result.replaceAll(MACRO_DEVICE_ID, DeviceIdProvider.getDeviceId());
            }
            // The location is fetched once and shared by both macros. When LocationProvider
            // returns null, both macros are replaced with empty strings instead of being left in
            // place.
            if (result.contains(MACRO_LATITUDE) || result.contains(MACRO_LONGITUDE)) {
                String latitude = "";
                String longitude = "";

                Location location = LocationProvider.getLocation(context);
                if (location != null) {
                    latitude = String.valueOf(location.getLatitude());
                    longitude = String.valueOf(location.getLongitude());
                }

                if (result.contains(MACRO_LATITUDE)) {
                    result = result.replaceAll(MACRO_LATITUDE, latitude);
                }
                if (result.contains(MACRO_LONGITUDE)) {
                    result = result.replaceAll(MACRO_LONGITUDE, longitude);
                }
            }
            // Only the user agent is URL-encoded; the package name, device id and coordinates are
            // inserted exactly as obtained.
            if (result.contains(MACRO_USER_AGENT)) {
                String userAgent = AdUnitLoader.getUserAgent(context);
                result = result.replaceAll(MACRO_USER_AGENT, URLEncoder.encode(userAgent));
            }
        }
        return result;
    }

    /**
     * Maps 1 to INTERNAL_ERROR, 2 to NETWORK_ERROR, 3 to NO_FILL and 4 to TIMEOUT; any other code
     * also becomes INTERNAL_ERROR. The message is appended, and the result of appendError is what
     * gets returned.
     */
    public static AdError getAdError(int errorCode, String errorMsg) {
        AdError ret;
        switch (errorCode) {
            case 1:
                ret = AdError.INTERNAL_ERROR();
                break;
            case 2:
                ret = AdError.NETWORK_ERROR();
                break;
            case 3:
                ret = AdError.NO_FILL();
                break;
            case 4:
                ret = AdError.TIMEOUT();
                break;
            default:
                ret = AdError.INTERNAL_ERROR();
                break;
        }
        return ret.appendError(errorMsg);
    }

}
