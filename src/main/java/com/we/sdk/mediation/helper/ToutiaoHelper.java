/*
 * Reads Toutiao settings from a network config map, initializes TTAdSdk once per process, and maps
 * Toutiao error codes to AdError. The mode and orientation getters all follow one pattern: trim
 * the raw string, use a default constant when it is empty, and otherwise return Integer.parseInt
 * of it, so non-numeric text throws NumberFormatException. init must run before other Toutiao
 * calls rely on the SDK, and it shares the static mHasInit flag across all callers.
 */
package com.we.sdk.mediation.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.utils.LogUtil;

import java.util.Map;

public class ToutiaoHelper {

    private static final String TAG = "ToutiaoHelper";

    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_CODE_ID = "code_id";

    private static final String KEY_ORIENTATION = "orientation";

    private static final String KEY_BANNER_MODE = "banner_mode";
    private static final String KEY_NATIVE_MODE = "native_mode";
    private static final String KEY_INTERSTITIAL_MODE = "interstitial_mode";
    private static final String KEY_FEEDLIST_MODE = "feedlist_mode";

    /**
     * Set only after a successful TTAdSdk.init call. It is read and written only inside the
     * synchronized init, so concurrent first calls initialize at most once.
     */
    private static boolean mHasInit = false;

    private static String getAppId(Map<String, String> networkData) {
        String appId = networkData.get(KEY_APP_ID);
        LogUtil.d(TAG, "app_id: " + appId);
        return appId;
    }

    public static String getCodeId(Map<String, String> networkData) {
        String codeId = networkData.get(KEY_CODE_ID);
        LogUtil.d(TAG, "code_id: " + codeId);
        return codeId;
    }

    public static int getBannerMode(Map<String, String> networkData) {
        String bannerMode = networkData.get(KEY_BANNER_MODE);
        bannerMode = (bannerMode == null ? "" : bannerMode).trim();

        int ret;
        if (TextUtils.isEmpty(bannerMode)) {
            ret = ToutiaoBannerMode.NORMAL_BANNER;
        } else {
            ret = Integer.parseInt(bannerMode);
        }
        LogUtil.d(TAG, "banner_mode: " + ret);
        return ret;
    }

    public static int getNativeMode(Map<String, String> networkData) {
        String nativeMode = networkData.get(KEY_NATIVE_MODE);
        nativeMode = (nativeMode == null ? "" : nativeMode).trim();

        int ret;
        if (TextUtils.isEmpty(nativeMode)) {
            ret = ToutiaoNativeMode.NATIVE_BANNER;
        } else {
            ret = Integer.parseInt(nativeMode);
        }
        LogUtil.d(TAG, "native_mode: " + ret);
        return ret;
    }

    public static int getInterstitialMode(Map<String, String> networkData) {
        String interstitialMode = networkData.get(KEY_INTERSTITIAL_MODE);
        interstitialMode = (interstitialMode == null ? "" : interstitialMode).trim();

        int ret;
        if (TextUtils.isEmpty(interstitialMode)) {
            ret = ToutiaoInterstitialMode.NORMAL;
        } else {
            ret = Integer.parseInt(interstitialMode);
        }
        LogUtil.d(TAG, "interstitial_mode: " + ret);
        return ret;
    }

    /**
     * feedlist_mode wins when it is non-blank. Otherwise the native_mode number is returned
     * unchanged and read as a feed list mode, so native_mode "2" yields ToutiaoFeedListMode.DRAW.
     * When both are blank the result is NATIVE.
     */
    public static int getFeedListMode(Map<String, String> networkData) {
        String feedListMode = networkData.get(KEY_FEEDLIST_MODE);
        feedListMode = (feedListMode == null ? "" : feedListMode).trim();

        LogUtil.d(TAG, "feedlist_mode: " + feedListMode);
        if (!TextUtils.isEmpty(feedListMode)) {
            return Integer.parseInt(feedListMode);
        }

        String nativeMode = networkData.get(KEY_NATIVE_MODE);
        nativeMode = (nativeMode == null ? "" : nativeMode).trim();

        LogUtil.d(TAG, "native_mode: " + nativeMode);
        if (!TextUtils.isEmpty(nativeMode)) {
            return Integer.parseInt(nativeMode);
        }

        return ToutiaoFeedListMode.NATIVE;
    }

    /**
     * A blank or missing orientation gives VERTICAL (1); "2" gives HORIZONTAL. Other numbers are
     * returned unchecked.
     */
    public static int getOrientation(Map<String, String> networkData) {
        String orientation = networkData.get(KEY_ORIENTATION);
        orientation = (orientation == null ? "" : orientation).trim();

        int orientationInt;
        if (TextUtils.isEmpty(orientation)) {
            orientationInt = ToutiaoOrientation.VERTICAL;
        } else {
            orientationInt = Integer.parseInt(orientation);
        }
        LogUtil.d(TAG, "orientation: " + orientationInt);
        return orientationInt;
    }

    /**
     * A missing or empty app_id leaves mHasInit false, so a later call with a valid app_id can
     * still initialize. Once initialization has succeeded, later calls return at once even if
     * their app_id differs. The application context is passed to TTAdSdk so that no Activity is
     * held.
     */
    public static synchronized void init(Context context, Map<String, String> networkData) {
        if (mHasInit) {
            return;
        }

        final String appId = getAppId(networkData);
        if (!TextUtils.isEmpty(appId)) {
            TTAdSdk.init(context.getApplicationContext(),
                    new TTAdConfig.Builder()
                            .appId(appId)
                            .useTextureView(true)
                            .appName(getAppName(context.getApplicationContext()))
                            .allowShowNotify(false)
                            .allowShowPageWhenScreenLock(true)
                            .debug(false)
                            .directDownloadNetworkType(4, 1)
                            .supportMultiProcess(false)
                            .build());

            mHasInit = true;
        }
    }

    /**
     * Any exception or error, including a failed package lookup or a label that is not a String,
     * is printed and the empty string is returned.
     */
    private static String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Codes 40000 to 40024, -8 and -9 give INVALID_REQUEST; -2 gives NETWORK_ERROR; the listed
     * codes and any other code give INTERNAL_ERROR. For example, 40010 gives INVALID_REQUEST and
     * -2 gives NETWORK_ERROR. The code and message are always appended.
     */
    public static AdError getAdError(int errorCode, String errorMsg) {
        AdError ret;
        if ((errorCode >= 40000 && errorCode <= 40024) || (errorCode == -8) || (errorCode == -9)) {
            ret = AdError.INVALID_REQUEST();
        } else if (errorCode == 50001
                || errorCode == 60001
                || errorCode == 60002
                || errorCode == 60007
                || errorCode == -1
                || errorCode == -3
                || errorCode == -4
                || errorCode == -5
                || errorCode == -6
                || errorCode == -7
                || errorCode == -10
                || errorCode == -11
                || errorCode == -12) {
            ret = AdError.INTERNAL_ERROR();
        } else if (errorCode == -2) {
            ret = AdError.NETWORK_ERROR();
        } else {
            ret = AdError.INTERNAL_ERROR();
        }
        ret.appendError(errorCode, errorMsg);
        return ret;
    }

}
