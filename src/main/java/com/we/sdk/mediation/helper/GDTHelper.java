/*
 * Reads GDT settings from a network config map, maps GDT error codes to AdError, and turns a GDT
 * native ad's app state into a button label or a download listener callback. Each mode getter
 * trims the raw string, uses a default constant when it is empty, and otherwise parses it as an
 * integer without checking its range. The two public overloads of getCallToAction and
 * reportAppDownload pull isApp, status, title and progress out of either GDT ad type and pass them
 * to a shared private method. The default download listener comes from the global NetworkConfigs
 * registry.
 */
package com.we.sdk.mediation.helper;

import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.we.sdk.core.api.ad.networkconfig.NetworkConfigs;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.mediation.networkconfig.GDTAppDownloadListener;
import com.we.sdk.mediation.networkconfig.GDTGlobalAppDownloadConfig;

import java.util.Map;

public class GDTHelper {

    private static final String TAG = "GDTHelper";

    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_POS_ID = "pos_id";

    private static final String KEY_BANNER_MODE = "banner_mode";
    private static final String KEY_NATIVE_MODE = "native_mode";
    private static final String KEY_INTERSTITIAL_MODE = "interstitial_mode";
    private static final String KEY_FEEDLIST_MODE = "feedlist_mode";

    public static String getAppId(Map<String, String> networkData) {
        String appId = networkData.get(KEY_APP_ID);
        LogUtil.d(TAG, "app_id: " + appId);
        return appId;
    }

    public static String getPosId(Map<String, String> networkData) {
        String posId = networkData.get(KEY_POS_ID);
        LogUtil.d(TAG, "pos_id: " + posId);
        return posId;
    }

    /**
     * null, "" and "  " all give GDTBannerMode.BANNER; " 1 " gives 1. Non-numeric text makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static int getBannerMode(Map<String, String> networkData) {
        String bannerMode = networkData.get(KEY_BANNER_MODE);
        bannerMode = (bannerMode == null ? "" : bannerMode).trim();

        int ret;
        if (TextUtils.isEmpty(bannerMode)) {
            ret = GDTBannerMode.BANNER;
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
            ret = GDTNativeMode.CUSTOM;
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
            ret = GDTInterstitialMode.INTERSTITIAL;
        } else {
            ret = Integer.parseInt(interstitialMode);
        }
        LogUtil.d(TAG, "interstitial_mode: " + ret);
        return ret;
    }

    /**
     * feedlist_mode wins when it is non-blank. Otherwise the native_mode value is returned
     * unchanged, which works because GDTNativeMode and GDTFeedListMode use the same numbers 0 to
     * 2. When both are blank the result is CUSTOM. For example, feedlist_mode "" with native_mode
     * "1" gives 1.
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

        return GDTFeedListMode.CUSTOM;
    }

    /**
     * A non-null GDT error is first mapped by the int overload, which already appends the code;
     * the code is then appended again together with the GDT message. A null error becomes
     * INTERNAL_ERROR with an explanatory message.
     */
    public static AdError getAdError(com.qq.e.comm.util.AdError error) {
        AdError ret;
        if (error != null) {
            int errorCode = error.getErrorCode();

            ret = getAdError(errorCode);
            ret.appendError(error.getErrorCode(), error.getErrorMsg());
        } else {
            ret = AdError.INTERNAL_ERROR();
            ret.appendError("AdError Is Null");
        }
        return ret;
    }

    /**
     * Groups GDT codes into SDK categories: 3001 and 3003 give NETWORK_ERROR, 4011 gives TIMEOUT,
     * 5004 and 5005 give NO_FILL, the listed 2xxx, 4xxx and 5xxx codes give INVALID_REQUEST, and
     * anything else gives INTERNAL_ERROR. The raw code is always appended, for example 5004 gives
     * NO_FILL carrying 5004.
     */
    public static AdError getAdError(int errorCode) {
        AdError ret;
        switch (errorCode) {
            case 3003:
            case 3001:
                ret = AdError.NETWORK_ERROR();
                break;
            case 4011:
                ret = AdError.TIMEOUT();
                break;
            case 4013:
            case 5009:
            case 5010:
            case 2001:
            case 2002:
            case 4001:
            case 4002:
            case 4003:
            case 4004:
            case 4005:
            case 5006:
                ret = AdError.INVALID_REQUEST();
                break;
            case 5004:
            case 5005:
                ret = AdError.NO_FILL();
                break;
            default:
                ret = AdError.INTERNAL_ERROR();
                break;
        }
        ret.appendError(errorCode);
        return ret;
    }

    /**
     * A new VideoOption is built on each call, so callers never share one. Sound is on, the detail
     * page is enabled, user control is off, and a cover image and progress bar are requested.
     */
    public static VideoOption getVideoOption() {
        return new VideoOption.Builder()
                .setAutoPlayPolicy(1)
                .setAutoPlayMuted(false)
                .setEnableDetailPage(true)
                .setEnableUserControl(false)
                .setNeedCoverImage(true)
                .setNeedProgressBar(true)
                .build();
    }

    public static String getCallToAction(NativeMediaADData adData) {
        return getCallToAction(adData.isAPP(), adData.getAPPStatus());
    }

    public static String getCallToAction(NativeUnifiedADData adData) {
        return getCallToAction(adData.isAppAd(), adData.getAppStatus());
    }

    /**
     * Non-app ads always get the same label. App ads are labelled by exact status value, following
     * GDTAppStatus: 0 and 64 both give the download label, and any value not listed falls back to
     * the open-app label, as 1 does.
     */
    private static String getCallToAction(boolean isApp, int appStatus) {
        if (!isApp) {
            return "立即查看";
        }
        switch (appStatus) {
            case 0:
                return "立即下载";
            case 1:
                return "打开应用";
            case 2:
                return "更新应用";
            case 4:
                return "下载中...";
            case 8:
                return "立即安装";
            case 16:
                return "重新下载";
            case 32:
                return "下载暂停";
            case 64:
                return "立即下载";
            default:
                return "打开应用";
        }
    }

    public static void reportAppDownload(NativeMediaADData adData, GDTAppDownloadListener appDownloadListener) {
        if (adData == null) {
            return;
        }

        reportAppDownload(adData.isAPP(), adData.getAPPStatus(), adData.getTitle(), adData.getProgress(), appDownloadListener);
    }

    public static void reportAppDownload(NativeUnifiedADData adData, GDTAppDownloadListener appDownloadListener) {
        if (adData == null) {
            return;
        }

        reportAppDownload(adData.isAppAd(), adData.getAppStatus(), adData.getTitle(), adData.getProgress(), appDownloadListener);
    }

    /**
     * Nothing is reported for non-app ads or when no listener is given. INSTALLED, ACTIVE (with
     * the progress value), FINISH, FAILED and PAUSED each call their own callback. IDLE, UPDATE,
     * DELETE and any other value all call onIdle.
     */
    private static void reportAppDownload(boolean isApp, int appStatus, String title, int downloadProgress, GDTAppDownloadListener appDownloadListener) {
        if (!isApp) {
            return;
        }

        if (appDownloadListener == null) {
            return;
        }

        switch (appStatus) {
            case GDTAppStatus.INSTALLED:
                appDownloadListener.onInstalled(title);
                break;
            case GDTAppStatus.ACTIVE:
                appDownloadListener.onDownloadActive(title, downloadProgress);
                break;
            case GDTAppStatus.FINISH:
                appDownloadListener.onDownloadFinished(title);
                break;
            case GDTAppStatus.FAILED:
                appDownloadListener.onDownloadFailed(title);
                break;
            case GDTAppStatus.PAUSED:
                appDownloadListener.onDownloadPaused(title);
                break;
            case GDTAppStatus.IDLE:
            case GDTAppStatus.UPDATE:
            case GDTAppStatus.DELETE:
            default:
                appDownloadListener.onIdle(title);
                break;
        }
    }

    /**
     * Returns null when no GDTGlobalAppDownloadConfig is registered, so reportAppDownload then
     * does nothing.
     */
    public static GDTAppDownloadListener getGlobalAppDownloadListener() {
        GDTGlobalAppDownloadConfig globalAppDownloadConfig = NetworkConfigs.getGlobalNetworkConfig(GDTGlobalAppDownloadConfig.class);
        if (globalAppDownloadConfig != null) {
            return globalAppDownloadConfig.getAppDownloadListener();
        }
        return null;
    }

}
