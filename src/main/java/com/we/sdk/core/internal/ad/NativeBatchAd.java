/*
 * Loads a batch by creating count adapters for the ready line item through AdAdapterFactory,
 * keeping those that are CustomNative, and giving them one listener that counts answers. onAnswer
 * reports the batch when the number of answers reaches the number of kept natives. Shown, clicked
 * and closed from any native go straight to the batch's listener. A new load or destroy detaches
 * and destroys the natives of the previous one.
 */
package com.we.sdk.core.internal.ad;

import android.content.Context;

import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomNative;
import com.we.sdk.core.internal.config.model.LineItem;
import com.we.sdk.core.internal.factory.AdAdapterFactory;
import com.we.sdk.core.internal.listener.AdInnerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * count natives of one line item, made through AdAdapterFactory and loaded together. It has
 * loaded once every native answered and at least one filled; getAds gives those that are ready.
 */
public class NativeBatchAd extends BatchAd {
    private final Context context;
    private final int count;
    private final List<CustomNative> natives = new ArrayList<>();
    private int answered;
    private AdError lastError;

    public NativeBatchAd(Context context, ILineItem lineItem, int count) {
        super(context, lineItem, count);
        this.context = context;
        // A count below 1 becomes 1, so each load creates at least one adapter.
        this.count = Math.max(count, 1);
    }

    @Override
    protected void loadAd() {
        // Detaches the previous natives' listener before destroying them, so their late answers
        // don't count toward this load.
        destroy();
        answered = 0;
        lastError = null;
        AdInnerListener listener = new AdInnerListener() {
            @Override
            public void onAdLoaded(String lineItemId) {
                onAnswer(null);
            }

            @Override
            public void onAdFailedToLoad(String lineItemId, AdError adError) {
                onAnswer(adError);
            }

            @Override
            public void onAdShown(String lineItemId) {
                getListener().onAdShown();
            }

            @Override
            public void onAdClicked(String lineItemId) {
                getListener().onAdClicked();
            }

            @Override
            public void onAdClosed(String lineItemId) {
                getListener().onAdClosed();
            }
        };
        for (int i = 0; i < count; i++) {
            AdAdapter adapter = AdAdapterFactory.create(context, (LineItem) getReadyLineItem());
            // Other adapter kinds are dropped; for example, count 3 with one non-native gives two
            // natives, and the batch waits for two answers.
            if (adapter instanceof CustomNative) {
                natives.add((CustomNative) adapter);
            }
        }
        if (natives.isEmpty()) {
            getListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("No native adapter for the line item"));
            return;
        }
        for (CustomNative customNative : natives) {
            customNative.setAdListener(listener);
            // A refused load counts as an answer with INTERNAL_ERROR, so the batch can still reach
            // natives.size() answers.
            if (!customNative.innerLoadAd()) {
                onAnswer(AdError.INTERNAL_ERROR().appendError("Native refused to load"));
            }
        }
    }

    private void onAnswer(AdError adError) {
        if (adError != null) {
            lastError = adError;
        }
        // Worked case: with three natives where two fail and one loads, the third answer reports
        // loaded; if all three fail, the error kept from the last failure is reported.
        if (++answered < natives.size()) {
            return;
        }
        if (!getAds().isEmpty()) {
            getListener().onAdLoaded();
        } else {
            getListener().onAdFailedToLoad(lastError);
        }
    }

    @Override
    public List<CustomNative> getAds() {
        // Readiness is checked on each call, so an expired or consumed native drops out of later
        // results.
        List<CustomNative> ready = new ArrayList<>();
        for (CustomNative customNative : natives) {
            if (customNative.innerIsReady()) {
                ready.add(customNative);
            }
        }
        return ready;
    }

    @Override
    protected void destroy() {
        for (CustomNative customNative : natives) {
            customNative.setAdListener(null);
            customNative.innerDestroy();
        }
        natives.clear();
    }
}
