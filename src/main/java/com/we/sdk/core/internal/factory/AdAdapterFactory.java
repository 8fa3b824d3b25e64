/*
 * Builds the mediation adapter for a line item by reflection. getClassName composes a class name
 * from the line item's network and ad type, and create loads that class and calls its (Context,
 * ILineItem) constructor. Each failure is logged and ends in null: an unmapped network or ad type,
 * a missing class, or a throwing constructor.
 */
package com.we.sdk.core.internal.factory;

import android.content.Context;

import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.internal.ad.AdAdapter;
import com.we.sdk.core.internal.config.model.AdType;
import com.we.sdk.core.internal.config.model.LineItem;

/**
 * Makes the network adapter a line item names: the class in com.we.sdk.mediation.* named after
 * its network and ad type, e.g. GDT + Interstitial gives mediation.interstitial.GDTInterstitial.
 */
public class AdAdapterFactory {
    private static final String TAG = "AdAdapterFactory";

    /**
     * @return the adapter, or null when the network has none for the ad type
     */
    public static AdAdapter create(Context context, LineItem lineItem) {
        String className = getClassName(lineItem);
        if (className == null) {
            LogUtil.d(TAG, "No adapter for " + lineItem);
            return null;
        }
        try {
            // getConstructor finds only a public constructor with exactly the parameters Context
            // and ILineItem. A missing class is logged at debug level only; other failures are
            // logged as errors.
            return (AdAdapter) Class.forName(className)
                    .getConstructor(Context.class, ILineItem.class)
                    .newInstance(context, lineItem);
        } catch (ClassNotFoundException e) {
            LogUtil.d(TAG, "No adapter class " + className);
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "Failed to create " + className, e);
        }
        return null;
    }

    private static String getClassName(LineItem lineItem) {
        String network;
        switch (lineItem.getNetwork()) {
            case GDT:
                network = "GDT";
                break;
            case TOUTIAO:
                network = "Toutiao";
                break;
            case DSPMOB:
                network = "Dsp";
                break;
            case CREATIVE:
                network = "Creative";
                break;
            default:
                return null;
        }
        AdType adType = lineItem.getAdType();
        switch (adType) {
            case Banner:
                return "com.we.sdk.mediation.banner." + network + "Banner";
            case Interstitial:
                return "com.we.sdk.mediation.interstitial." + network + "Interstitial";
            case Native:
                return "com.we.sdk.mediation.nativead." + network + "Native";
            case RewardedVideo:
                return "com.we.sdk.mediation.rewardedvideo." + network + "RewardedVideo";
            case Splash:
                return "com.we.sdk.mediation.splash." + network + "Splash";
            case FeedList:
            case ContentFeedList:
                // Both feed types share one package and use the enum name as the suffix, so
                // Toutiao + ContentFeedList gives feedlist.ToutiaoContentFeedList.
                return "com.we.sdk.mediation.feedlist." + network + adType.name();
            default:
                return null;
        }
    }
}
