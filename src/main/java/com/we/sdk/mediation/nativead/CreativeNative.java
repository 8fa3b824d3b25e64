/*
 * Serves a native ad whose content comes from a JSON object in the line item's server extras, with
 * no network request to load it. The constructor parses that JSON into NativeData, and loadAd and
 * isReady only check whether parsing produced data. getAdView fills the layout from NativeData and
 * registers its views. An impression then fires the shown event and hits the impression tracking
 * URL. A click sends the click tracking URL through UrlHandler and then fires the clicked event.
 * Both tracking URLs have their macros replaced through CreativeHelper before use.
 */
package com.we.sdk.mediation.nativead;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.InteractionListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.custom.CustomNative;
import com.we.sdk.core.internal.creative.UrlTracker;
import com.we.sdk.core.internal.creative.url.UrlHandler;
import com.we.sdk.core.internal.creative.url.UrlResult;
import com.we.sdk.mediation.helper.CreativeHelper;

import org.json.JSONObject;

public class CreativeNative extends CustomNative {
    private NativeData mData;
    private Context mContext;

    public CreativeNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;

        JSONObject nativeJson = CreativeHelper.getNativeJson(lineItem.getServerExtras());
        // mData stays null when no native JSON is present, which makes loadAd fail and isReady
        // return false.
        if (nativeJson != null) {
            mData = NativeData.fromJson(nativeJson);
        }
    }

    @Override
    protected void loadAd() {
        // Loading is synchronous. The result is sent during this call because the data was already
        // parsed in the constructor.
        if (mData != null) {
            getAdListener().onAdLoaded();
        } else {
            getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR()
                    .appendError("Material Native Json Is Null"));
        }
    }

    @Override
    public boolean isReady() {
        return mData != null;
    }

    @Override
    protected void destroy() {

    }

    @Override
    protected View getAdView(NativeAdLayout adLayout) {
        // mData must be non-null here, which holds only after loadAd has reported success.
        adLayout.setTitle(mData.getTitle());
        adLayout.setBody(mData.getDesc());
        adLayout.setCallToAction(mData.getCallToAction());
        adLayout.setIcon(mData.getIconUrl());
        adLayout.setMedia(mData.getImageUrl());
        adLayout.setRating(mData.getRating());
        adLayout.setAdvertiser(mData.getAdvertiser());

        // Impressions and clicks come from view registration on the layout's register views. This
        // listener turns them into AdListener events and tracking calls.
        registerViewForInteraction(adLayout.getRegisterView(), adLayout.getRegisterViewList(), new InteractionListener() {
            @Override
            public void onImpression() {
                getAdListener().onAdShown();

                // 上报曝光事件
                String impTrackUrl = mData.getImpTrackUrl();
                LogUtil.d(TAG, "impTrackUrl: " + impTrackUrl);
                // Macro placeholders in the URL are replaced using the context before tracking.
                // The raw and replaced forms are both logged for comparison.
                impTrackUrl = CreativeHelper.replaceMacro(mContext, impTrackUrl);
                LogUtil.d(TAG, "replace Macros: " + impTrackUrl);

                UrlTracker.track(mContext, impTrackUrl);
            }

            @Override
            public void onClick() {
                String clickTrackUrl = mData.getClickTrackUrl();
                LogUtil.d(TAG, "clickTrackUrl: " + clickTrackUrl);
                clickTrackUrl = CreativeHelper.replaceMacro(mContext, clickTrackUrl);
                LogUtil.d(TAG, "replace Macros: " + clickTrackUrl);

                // ClickTrack 且处理跳转
                UrlHandler urlHandler = new UrlHandler.Builder()
                        .addHandler(UrlHandler.DEFAULT)
                        .addCallback(new UrlHandler.Callback() {
                            @Override
                            public void urlHandlingSucceeded(@NonNull String url, @NonNull UrlResult urlResult) {
                                LogUtil.d(TAG, "handle click success");
                            }

                            @Override
                            public void urlHandlingFailed(@NonNull String url, @NonNull UrlResult urlResult) {
                            }
                        })
                        .build();
                // The handler built above uses the DEFAULT handler on the macro-replaced URL. Its
                // callback only logs success.
                urlHandler.handle(mContext, clickTrackUrl);

                // The clicked event is sent after handle is called, whatever its outcome.
                getAdListener().onAdClicked();
            }
        });

        return adLayout.getRootLayout();
    }

    /**
     * Holds the nine string fields of one creative, each read from the JSON key named in the
     * constants below.
     */
    private static class NativeData {
        private static final String KEY_TITLE = "title";
        private static final String KEY_DESC = "desc";
        private static final String KEY_CTA = "cta";
        private static final String KEY_IMAGE = "image";
        private static final String KEY_ICON = "icon";
        private static final String KEY_RATING = "rating";
        private static final String KEY_ADVERTISER = "advertiser";
        private static final String KEY_IMP_TRACK = "imp_track";
        private static final String KEY_CLICK_TRACK = "click_track";

        private String mTitle;
        private String mDesc;
        private String mCallToAction;
        private String mImageUrl;
        private String mIconUrl;
        private String mRating;
        private String mAdvertiser;
        private String mImpTrackUrl;
        private String mClickTrackUrl;

        /**
         * Nothing is validated. Any JSON object yields data, so loadAd succeeds even when every
         * field is empty.
         */
        public static NativeData fromJson(JSONObject jsonObject) {
            NativeData nativeData = new NativeData();

            // optString returns an empty string for a missing key rather than null.
            nativeData.mTitle = jsonObject.optString(KEY_TITLE);
            nativeData.mDesc = jsonObject.optString(KEY_DESC);
            nativeData.mCallToAction = jsonObject.optString(KEY_CTA);
            nativeData.mImageUrl = jsonObject.optString(KEY_IMAGE);
            nativeData.mIconUrl = jsonObject.optString(KEY_ICON);
            nativeData.mRating = jsonObject.optString(KEY_RATING);
            nativeData.mAdvertiser = jsonObject.optString(KEY_ADVERTISER);
            nativeData.mImpTrackUrl = jsonObject.optString(KEY_IMP_TRACK);
            nativeData.mClickTrackUrl = jsonObject.optString(KEY_CLICK_TRACK);

            return nativeData;
        }

        String getTitle() {
            return mTitle;
        }

        String getDesc() {
            return mDesc;
        }

        String getCallToAction() {
            return mCallToAction;
        }

        String getImageUrl() {
            return mImageUrl;
        }

        String getIconUrl() {
            return mIconUrl;
        }

        double getRating() {
            // An empty rating gives 0. Otherwise the text is trimmed and parsed, so " 4.5 "
            // returns 4.5.
            if (!TextUtils.isEmpty(mRating)) {
                return Double.valueOf(mRating.trim());
            }
            return 0;
        }

        String getAdvertiser() {
            return mAdvertiser;
        }

        String getImpTrackUrl() {
            return mImpTrackUrl;
        }

        String getClickTrackUrl() {
            return mClickTrackUrl;
        }
    }
}
