package com.we.sdk.core.internal.creative.vast.model;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Complex type that describes image, audio and video files (creative) played back during the ad experience.
 * The actual creative asset(s) can be described and linked via the MediaFile element.
 */
public class MediaFiles {

    /**
     * Only consulted to match a media file's MIME type; holds just MP4 and 3GPP video.
     */
    private final List<String> VIDEO_MIME_TYPES = Arrays.asList("video/mp4", "video/3gpp");

    @SerializedName("MediaFile")
    private List<MediaFile> MediaFile;

    /**
     * Cached after the first successful pick; later calls return it without rescanning or
     * re-reading the screen.
     */
    private MediaFile mBestMediaFile;

    // Screen's aspect ratio (long side)/(short side)
    private double mScreenAspectRatio;
    // Screen's area (dp)
    private int mScreenAreaDp;

    // Weight of referring to aspect ratio
    private final double ASPECT_RATIO_WEIGHT = 70;
    // Weight of referring to area
    private final double AREA_WEIGHT = 30;

    public List<MediaFile> getMediaFile() {
        return MediaFile;
    }

    public void setMediaFile(List<MediaFile> mediaFile) {
        this.MediaFile = mediaFile;
    }

    /**
     * According to the screen's aspect ratio and area, find the media file that are most compatible with the screen
     */
    public synchronized MediaFile getBestMediaFile(final Context context) {
        if (mBestMediaFile != null) {
            return mBestMediaFile;
        }
        // With no media list there is nothing to rank, and nothing is cached, so a later call
        // scans again.
        if (MediaFile == null) {
            return null;
        }
        initializeScreenDimensions(context);

        double minFitness = Double.POSITIVE_INFINITY;

        Iterator<MediaFile> iterator = MediaFile.iterator();
        while (iterator.hasNext()) {
            MediaFile mediaFile = iterator.next();
            // Entries without a URL value are dropped from the shared list itself, so later
            // callers never see them.
            if (mediaFile.getValue() == null) {
                // Remove invalid MediaFile
                iterator.remove();
                continue;
            }
            Integer width = mediaFile.getWidth();
            Integer height = mediaFile.getHeight();
            // A missing or non-positive size keeps the file in the list but is never scored.
            if (width == null || height == null || width <= 0 || height <= 0) {
                continue;
            }
            double fitness = calculateFitness(width, height);
            // Lower fitness means a closer match; a strict comparison keeps the earliest file on a
            // tie.
            if (fitness < minFitness) {
                mBestMediaFile = mediaFile;
                minFitness = fitness;
            }
        }
        // When no file had usable dimensions, the first remaining file is the fallback, so a
        // non-empty list always yields a result.
        if (mBestMediaFile == null && !MediaFile.isEmpty()) {
            mBestMediaFile = MediaFile.get(0);
        }
        return mBestMediaFile;
    }

    private double calculateFitness(int width, int height) {
        // Log of the ratio treats a file twice as wide and half as wide as equally far off.
        // Example: 16:9 video on a 2.0 screen gives |ln(0.889)| ≈ 0.118.
        double aspectRatioFitness =
                Math.abs(Math.log(width / (double) height / mScreenAspectRatio));
        double areaFitness = Math.abs(Math.log((width * height) / (double) mScreenAreaDp));
        // Weights 70/30 make aspect ratio dominate; a 2x area mismatch costs 30·ln2 ≈ 20.8.
        return ASPECT_RATIO_WEIGHT * aspectRatioFitness + AREA_WEIGHT * areaFitness;
    }

    private void initializeScreenDimensions(final @NonNull Context context) {
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        final Resources r = context.getResources();
        float density = r.getDisplayMetrics().density;
        // Guards the dp division against a zero or negative density reported by the display
        // metrics.
        if (density <= 0) {
            density = 1;
        }
        // Orientation-independent: long over short side, so portrait and landscape give the same
        // ratio.
        int longSidePx = Math.max(width, height);
        int shortSidePx = Math.min(width, height);
        mScreenAspectRatio = longSidePx / (double) shortSidePx;
        // Area in dp. Example: 1080x1920 px at density 3.0 gives 360·640 = 230400.
        mScreenAreaDp = (int) (longSidePx / density * (shortSidePx / density));
    }
}
