/*
 * Banner ad sizes with pixel dimensions and mappings from integer size codes. getWidth and
 * getHeight convert fixed dp sizes to pixels through ScreenUtil.dip2px for the given context.
 * getSize turns a size code into an enum value and getDesc turns it into a label, and both fall
 * back when the code is not one of the six constants.
 */
package com.we.sdk.core.api.model;

import android.content.Context;

import com.we.sdk.core.api.utils.ScreenUtil;

/**
 * Banner广告尺寸
 */
public enum BannerAdSize {

    BANNER_320_50,
    BANNER_300_250,
    BANNER_320_100,
    BANNER_468_60,
    BANNER_728_90,
    SMART_BANNER;

    /**
     * 300 x 250
     */
    public static final int Size_300_250 = 2;

    /**
     * 728 x 90
     */
    public static final int Size_728_90 = 11;

    /**
     * 468 x 60
     */
    public static final int Size_468_60 = 34;

    /**
     * 320 x 100
     */
    public static final int Size_320_100 = 3;

    /**
     * 320 x 50
     */
    public static final int Size_320_50 = 1;

    /**
     * Smart
     */
    public static final int Size_Smart = 71;


    /**
     * SMART_BANNER falls to the default and returns -1 instead of a pixel width.
     */
    public int getWidth(Context context) {
        switch (this) {
            case BANNER_320_50:
                return ScreenUtil.dip2px(context, 320);
            case BANNER_300_250:
                return ScreenUtil.dip2px(context, 300);
            case BANNER_320_100:
                return ScreenUtil.dip2px(context, 320);
            case BANNER_468_60:
                return ScreenUtil.dip2px(context, 468);
            case BANNER_728_90:
                return ScreenUtil.dip2px(context, 728);
            default:
                return -1;
        }
    }

    public int getHeight(Context context) {
        switch (this) {
            case BANNER_320_50:
                return ScreenUtil.dip2px(context, 50);
            case BANNER_300_250:
                return ScreenUtil.dip2px(context, 250);
            case BANNER_320_100:
                return ScreenUtil.dip2px(context, 100);
            case BANNER_468_60:
                return ScreenUtil.dip2px(context, 60);
            case BANNER_728_90:
                return ScreenUtil.dip2px(context, 90);
            default:
                // SMART_BANNER reaches this default and gets the same 50 dp height as
                // BANNER_320_50.
                return ScreenUtil.dip2px(context, 50);
        }
    }

    /**
     * Unknown codes fall back to BANNER_320_50. For example, getSize(99) returns BANNER_320_50
     * while getDesc(99) returns "UNKNOWN", so the two methods treat unrecognised codes
     * differently.
     */
    public static BannerAdSize getSize(int adNetworkType){
        switch (adNetworkType) {
            case Size_Smart:
                return SMART_BANNER;
            case Size_300_250:
                return BANNER_300_250;
            case Size_320_100:
                return BANNER_320_100;
            case Size_320_50:
                return BANNER_320_50;
            case Size_468_60:
                return BANNER_468_60;
            case Size_728_90:
                return BANNER_728_90;
        }
        return BANNER_320_50;
    }
    /**
     * Labels differ from the enum names for several sizes; for example, code 2 gives
     * "MEDIUM_RECTANGLE_300_250" while getSize(2) gives BANNER_300_250.
     */
    public static String getDesc(int adNetworkType){
        switch (adNetworkType) {
            case Size_Smart:
                return "SMART_BANNER";
            case Size_300_250:
                return "MEDIUM_RECTANGLE_300_250";
            case Size_320_100:
                return "LARGE_BANNER_320_100";
            case Size_320_50:
                return "BANNER_320_50";
            case Size_468_60:
                return "FULL_BANNER_468_60";
            case Size_728_90:
                return "LEADERBOARD_728_90";

        }
        return "UNKNOWN";
    }
}
