/*
 * Loads a Toutiao splash ad and maps its load and interaction callbacks onto the CustomSplash
 * listener. The constructor initialises the helper from the line item's server extras, gets a
 * native loader and builds a single load listener. loadAd builds an AdSlot once, sized from the
 * view's width and height or else from the preset closest to the screen, and reuses it on later
 * loads. When the ad arrives it is stored so getAdView can return its splash view.
 */
package com.we.sdk.mediation.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.api.utils.ScreenUtil;
import com.we.sdk.core.custom.CustomSplash;
import com.we.sdk.mediation.helper.ToutiaoHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class ToutiaoSplash extends CustomSplash {

    private Context mContext;

    private TTAdNative mTTAdNative;

    private TTAdNative.SplashAdListener mAdListener;

    private AdSlot mAdSlot;

    private TTSplashAd mSplashAd;

    private ILineItem mLineItem;

    public ToutiaoSplash(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // Called before TTAdSdk.getAdManager() is asked for a loader below.
        ToutiaoHelper.init(context, lineItem.getServerExtras());

        this.mContext = context;
        this.mLineItem = lineItem;
        this.mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);

        this.mAdListener = new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                getAdListener().onAdFailedToLoad(ToutiaoHelper.getAdError(i, s));
            }

            @Override
            public void onTimeout() {
                getAdListener().onAdFailedToLoad(AdError.TIMEOUT());
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                // Stored here because getAdView reads mSplashAd; until this callback runs it is
                // null.
                mSplashAd = ttSplashAd;

                // The interaction listener is attached before onAdLoaded is reported, so events
                // that follow the loaded signal are forwarded.
                mSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        getAdListener().onAdClicked();
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        getAdListener().onAdShown();
                    }

                    @Override
                    public void onAdSkip() {
                        getAdListener().onAdClosed();
                    }

                    @Override
                    public void onAdTimeOver() {
                        getAdListener().onAdClosed();
                    }
                });

                // Loaded is reported only once the ad and its listener are in place.
                getAdListener().onAdLoaded();
            }
        };
    }

    /**
     * Positive pixel sizes pass through and MATCH_PARENT becomes the screen width; anything else,
     * such as WRAP_CONTENT or 0, yields 0, which sends loadAd to getSuitableSize.
     */
    private int getRealWidth(int width) {
        if (width > 0) {
            return width;
        }

        if (width == LayoutParams.MATCH_PARENT) {
            return ScreenUtil.getScreenWidth(mContext);
        }

        return 0;
    }

    private int getRealHeight(int height) {
        if (height > 0) {
            return height;
        }

        if (height == LayoutParams.MATCH_PARENT) {
            return ScreenUtil.getScreenHeight(mContext);
        }

        return 0;
    }

    /**
     * Returns the preset with the smallest squared distance to the screen size. For a 1080x2340
     * screen, 1080x1920 scores 420² = 176400 against 253773 for 1242x1863, so it wins. On a tie
     * the earlier preset stays because the comparison is strict.
     */
    private Size getSuitableSize() {
        //开屏广告尺寸列表，选出与屏幕尺寸最接近的
        ArrayList<Size> sizeList = new ArrayList<>();
        sizeList.add(new Size(1080, 1920));
        sizeList.add(new Size(1242, 1863));
        sizeList.add(new Size(1200, 1600));
        sizeList.add(new Size(1280, 1530));
        sizeList.add(new Size(1280, 755));
        Size containerSize = new Size(ScreenUtil.getScreenWidth(mContext), ScreenUtil.getScreenHeight(mContext));
        HashMap<Size, Integer> distance = new HashMap<>();
        for (Size size : sizeList) {
            distance.put(size, size.getInstance(containerSize));
        }
        Size size = null;
        // Distances are never negative, so -1 marks that no preset has been chosen yet.
        int currDis = -1;
        for (Size compareSize : sizeList) {
            Integer compareDis = distance.get(compareSize);
            if (currDis == -1 || compareDis < currDis) {
                size = compareSize;
                currDis = compareDis;
            }
        }
        return size;
    }

    @Override
    protected void loadAd() {
        // The slot is built on the first load only; later loads reuse it even if the view size has
        // since changed.
        if (mAdSlot == null) {
            int width = getRealWidth(this.getWidth());
            int height = getRealHeight(this.getHeight());
            Size size;
            // Both sides must resolve to a positive size. MATCH_PARENT by 800 gives screen width
            // by 800, but if either side is WRAP_CONTENT the closest preset is used instead.
            if (width > 0 && height > 0) {
                size = new Size(width, height);
            } else {
                size = getSuitableSize();
            }

            LogUtil.d(TAG, "Set Or Suitable Size: " + size.mWidth + ", " + size.mHeight);

            mAdSlot = new AdSlot.Builder()
                    .setCodeId(ToutiaoHelper.getCodeId(mLineItem.getServerExtras()))
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(size.mWidth, size.mHeight)
                    .build();
        }

        // The result arrives through mAdListener as onSplashAdLoad, onError or onTimeout.
        mTTAdNative.loadSplashAd(mAdSlot, mAdListener);
    }

    @Override
    protected View getAdView() {
        // Valid only after onSplashAdLoad has set mSplashAd.
        return mSplashAd.getSplashView();
    }

    @Override
    protected void destroy() {

    }

    /**
     * Has no equals or hashCode, so the HashMap in getSuitableSize keys by identity; its lookups
     * work only because they reuse the same instances from sizeList.
     */
    public final class Size {
        private int mWidth;

        private int mHeight;

        public Size(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        // Squared distance between the two sizes
        public int getInstance(Size size) {
            int dx = Math.abs(size.mWidth - mWidth);
            int dy = Math.abs(size.mHeight - mHeight);
            return dx * dx + dy * dy;
        }
    }

}
