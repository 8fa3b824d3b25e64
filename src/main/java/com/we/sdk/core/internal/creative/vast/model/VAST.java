/*
 * Holds a parsed VAST document, with the version attribute and the list of Ad elements bound by
 * their Gson names, and decides whether it can be played. isValid follows one path through the
 * tree (first Ad, its InLine, first Creative, first Linear, its MediaFiles, first MediaFile) and
 * accepts the document only when that MediaFile has a non-empty value.
 */
package com.we.sdk.core.internal.creative.vast.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VAST {

    @SerializedName("@version")
    private String version;

    @SerializedName("Ad")
    private List<Ad> Ad;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<Ad> getAd() {
        return Ad;
    }

    public void setAd(List<Ad> ad) {
        this.Ad = ad;
    }

    /**
     * Returns false at the first null or empty link in the chain. Later Ads, Creatives, Linears
     * and MediaFiles are never examined, so a document whose first MediaFile has no value is
     * rejected even if a later one has a value.
     */
    public boolean isValid() {
        if (Ad == null || Ad.isEmpty()) {
            return false;
        }

        // Take the first Ad
        Ad ad = Ad.get(0);
        if (ad == null) {
            return false;
        }
        InLine inLine = ad.getInLine();
        if (inLine == null) {
            return false;
        }
        Creatives creatives = inLine.getCreatives();
        if (creatives == null) {
            return false;
        }
        List<Creative> creativeList = creatives.getCreative();
        if (creativeList == null || creativeList.isEmpty()) {
            return false;
        }

        // Take the first Creative<Linear>
        Creative creative = creativeList.get(0);
        if (creative == null) {
            return false;
        }
        List<Linear> linearList = creative.getLinear();
        if (linearList == null || linearList.isEmpty()) {
            return false;
        }
        Linear linear = linearList.get(0);
        if (linear == null) {
            return false;
        }
        MediaFiles mediaFiles = linear.getMediaFiles();
        if (mediaFiles == null) {
            return false;
        }

        // Take the first MediaFile
        List<MediaFile> mediaFileList = mediaFiles.getMediaFile();
        if (mediaFileList == null || mediaFileList.isEmpty()) {
            return false;
        }
        MediaFile mediaFile = mediaFileList.get(0);
        if (mediaFile == null) {
            return false;
        }
        return !TextUtils.isEmpty(mediaFile.getValue());
    }
}
