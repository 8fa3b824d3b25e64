/*
 * Adapts content ads from the com.qq.e SDK to the CustomFeedList contract. The constructor builds
 * one ContentAD from the app and position ids in the line item's server extras and attaches
 * ADListener. Each loadAd call requests the next page. The listener swaps in each non-empty result
 * batch under mLock and signals the ad listener, or reports an error. getFeedList then wraps the
 * stored batch in Feed objects, so it is only meaningful after a load has succeeded.
 */
package com.we.sdk.mediation.feedlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.contentad.ContentAD;
import com.qq.e.ads.contentad.ContentAdData;
import com.qq.e.ads.contentad.ContentData;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.we.sdk.core.api.ad.feedlist.Feed;
import com.we.sdk.core.api.ad.feedlist.FeedType;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomFeedList;
import com.we.sdk.mediation.helper.GDTHelper;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class GDTContentFeedList extends CustomFeedList {
    /**
     * One loader per instance; every loadAd call reuses it, along with its browser and download
     * settings.
     */
    private ContentAD mContentAD;

    private List<ContentAdData> mAdDataList;
    /**
     * Guards mAdDataList, which the SDK callback replaces while getFeedList may be reading it.
     */
    private final Object mLock = new Object();
    /**
     * Next page to request. It starts at 1 and grows by one per load, so successive loads ask for
     * pages 1, 2, 3 and so on.
     */
    private int mPageNum = 1;

    public GDTContentFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);

        mContentAD = new ContentAD(context, GDTHelper.getAppId(lineItem.getServerExtras()),
                GDTHelper.getPosId(lineItem.getServerExtras()), new ADListener());

        /** 可选地进行其他配置，包括设置下载类广告下载前是否弹出二次确认框、**/
        /** 是否使用广点通SDK自带的浏览器打开广告落地页 **/
        mContentAD.setBrowserType(BrowserType.Sys);
        mContentAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
    }

    @Override
    protected void loadAd() {
        // The counter advances as soon as the request is sent, so a retry after a failed load asks
        // for the following page.
        mContentAD.loadAD(mPageNum, 98, true);
        mPageNum++;
    }

    @Override
    protected View getView(@NonNull Object obj, FeedType type, NativeAdLayout nativeAdLayout) {
        return null;
    }

    @Override
    protected void destroy() {

    }

    @Override
    public List<Feed> getFeedList() {
        List<Feed> feedList = new ArrayList<>();
        // The copy is made under the lock, so a batch arriving mid-loop cannot change the list
        // being iterated. Each call builds new Feed objects.
        synchronized (mLock) {
            for (ContentAdData contentAdData : mAdDataList) {
                feedList.add(new Feed(this, contentAdData));
            }
        }
        return feedList;
    }

    private class ADListener implements ContentAD.ContentADListener {
        @Override
        public void onContentADLoaded(List<ContentAdData> list) {
            // A null or empty batch is ignored: nothing is stored and no listener is called.
            if (list != null && !list.isEmpty()) {
                synchronized (mLock) {
                    // The old batch is emptied before the new list replaces it, so only the latest
                    // batch is returned.
                    if (mAdDataList != null) {
                        mAdDataList.clear();
                    }
                    mAdDataList = list;
                }
                getAdListener().onAdLoaded();
            }
        }

        @Override
        public void onContentADError(ContentAdData contentAdData, int i) {
            // Item-level errors and the no-ad case both turn the SDK's int code into an AdError
            // through GDTHelper.getAdError.
            getAdListener().onAdFailedToLoad(GDTHelper.getAdError(i));
        }

        @Override
        public void onADVideoLoaded(ContentAdData contentAdData) {

        }

        @Override
        public void onContentADStatusChanged(ContentAdData contentAdData) {
        }

        @Override
        public void onNoContentAD(int i) {
            getAdListener().onAdFailedToLoad(GDTHelper.getAdError(i));
        }
    }

    @Override
    public FeedType getFeedType(@NonNull Object obj) {
        // ContentData items are always UNKNOWN; any other object must be a NativeMediaADData, or
        // the cast throws.
        if (obj instanceof ContentData) {
            return FeedType.UNKNOWN;
        }
        NativeMediaADData nativeMediaADData = (NativeMediaADData) obj;
        switch (nativeMediaADData.getAdPatternType()) {
            case 4: // NATIVE_1IMAGE_2TEXT
                return FeedType.SMALL_IMAGE;
            case 3: // NATIVE_3IMAGE
                return FeedType.GROUP_IMAGE;
            case 1: // NATIVE_2IMAGE_2TEXT
                return FeedType.LARGE_IMAGE;
            case 2: // NATIVE_VIDEO
                return FeedType.VIDEO;
            default:
                return FeedType.UNKNOWN;
        }
    }


}
