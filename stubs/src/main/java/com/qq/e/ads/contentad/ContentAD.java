/* Stand-in for GDT's SDK (not the real one): only what the SDK's GDT adapters call. */
package com.qq.e.ads.contentad;

import android.content.Context;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeMediaAD;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.comm.util.AdError;
import com.we.sdk.stubs.StandIn;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a page of a content channel: articles, with a native ad after every third one.
 */
public class ContentAD {
    private static final int PAGE_SIZE = 8;

    private final Context context;
    private final String appId;
    private final String posId;
    private final ContentADListener listener;
    private BrowserType browserType;
    private DownAPPConfirmPolicy confirmPolicy;

    public interface ContentADListener {
        void onContentADLoaded(List<ContentAdData> list);

        void onContentADError(ContentAdData data, int errorCode);

        void onADVideoLoaded(ContentAdData data);

        void onContentADStatusChanged(ContentAdData data);

        void onNoContentAD(int errorCode);
    }

    public ContentAD(Context context, String appId, String posId, ContentADListener listener) {
        this.context = context;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Stored but never read here, whereas GDT uses it to choose which browser opens a clicked ad's
     * landing page.
     */
    public void setBrowserType(BrowserType browserType) {
        this.browserType = browserType;
    }

    /**
     * Stored but never read here, whereas GDT uses it to decide whether an app download asks the
     * user for confirmation first.
     */
    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
        confirmPolicy = policy;
    }

    /**
     * No request is made: the articles' titles are built from the channel and page, and
     * manualOperation is ignored, whereas GDT fetches the page's content from its server.
     */
    public void loadAD(final int page, final int channel, boolean manualOperation) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (AdError.check(appId, posId) != null) {
                    listener.onNoContentAD(AdError.INVALID_ID);
                    return;
                }
                final List<NativeMediaADData> ads = new ArrayList<>();
                new NativeMediaAD(context, appId, posId, new NativeMediaAdapter() {
                    @Override
                    public void onADLoaded(List<NativeMediaADData> list) {
                        ads.addAll(list);
                    }
                }).loadAD(PAGE_SIZE / 3);
                StandIn.post(new Runnable() {
                    @Override
                    public void run() {
                        List<ContentAdData> items = new ArrayList<>();
                        for (int i = 0; i < PAGE_SIZE; i++) {
                            items.add(new ContentData("Channel " + channel + ", page " + page + ", article " + i));
                            if (i % 3 == 2 && i / 3 < ads.size()) {
                                items.add(ads.get(i / 3));
                            }
                        }
                        listener.onContentADLoaded(items);
                    }
                });
            }
        });
    }

    private abstract static class NativeMediaAdapter implements NativeMediaAD.NativeMediaADListener {
        public void onNoAD(AdError adError) {
        }

        public void onADStatusChanged(NativeMediaADData data) {
        }

        public void onADExposure(NativeMediaADData data) {
        }

        public void onADClicked(NativeMediaADData data) {
        }

        public void onADVideoLoaded(NativeMediaADData data) {
        }

        public void onADError(NativeMediaADData data, AdError adError) {
        }
    }
}
