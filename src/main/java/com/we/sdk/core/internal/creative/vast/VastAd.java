package com.we.sdk.core.internal.creative.vast;

import android.content.Context;

import com.we.sdk.core.internal.creative.vast.model.Ad;
import com.we.sdk.core.internal.creative.vast.model.InLine;
import com.we.sdk.core.internal.creative.vast.model.Linear;
import com.we.sdk.core.internal.creative.vast.model.MediaFile;
import com.we.sdk.core.internal.creative.vast.model.VideoClicks;
import com.we.sdk.core.internal.creative.vast.model.VAST;

import java.util.Collections;
import java.util.List;

/**
 * What the player needs of a valid VAST: the media file that fits the screen best, and the URLs
 * to track its impression and clicks, and to open on a click.
 */
public class VastAd {
    private MediaFile mediaFile;
    private List<String> impressions;
    private String clickThrough;
    private List<String> clickTrackings;

    /**
     * @param vast a VAST whose isValid() is true
     */
    public static VastAd create(Context context, VAST vast) {
        InLine inLine = vast.getAd().get(0).getInLine();
        Linear linear = inLine.getCreatives().getCreative().get(0).getLinear().get(0);
        VastAd vastAd = new VastAd();
        vastAd.mediaFile = linear.getMediaFiles().getBestMediaFile(context);
        vastAd.impressions = orEmpty(inLine.getImpression());
        VideoClicks clicks = linear.getVideoClicks();
        vastAd.clickThrough = clicks != null ? clicks.getClickThrough() : null;
        vastAd.clickTrackings = clicks != null ? orEmpty(clicks.getClickTracking()) : Collections.<String>emptyList();
        return vastAd.mediaFile != null ? vastAd : null;
    }

    private static <T> List<T> orEmpty(List<T> list) {
        return list != null ? list : Collections.<T>emptyList();
    }

    public MediaFile getMediaFile() {
        return mediaFile;
    }

    public List<String> getImpressions() {
        return impressions;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public List<String> getClickTrackings() {
        return clickTrackings;
    }
}
