package com.we.sdk.exchange.inner.vast.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.annotations.SerializedName;

import java.util.Iterator;
import java.util.List;

/**
 * Holds the parsed MediaFile list and picks, once, the entry whose size best matches the device
 * screen; the choice is cached for later calls.
 */
public class MediaFiles {

    @SerializedName("MediaFile")
    private List<MediaFile> MediaFile;

    private MediaFile mBestMediaFile;

    private double mScreenAspectRatio;

    private int mScreenAreaDp;

    public MediaFiles() {
    }

    public List<MediaFile> getMediaFile() {
        return MediaFile;
    }

    public void setMediaFile(List<MediaFile> mediaFileList) {
        this.MediaFile = mediaFileList;
    }

    /**
     * Result is cached after the first call, so a later setMediaFile or screen change does not
     * alter it. Entries with a null value are removed from the list itself. Returns null when no
     * entry is left.
     */
    public synchronized MediaFile getBestMediaFile(Context context) {
        if (mBestMediaFile != null) {
            return mBestMediaFile;
        }
        if (MediaFile == null) {
            return null;
        }
        initializeScreenDimensions(context);
        double minFitness = Double.POSITIVE_INFINITY;
        Iterator<MediaFile> iterator = MediaFile.iterator();
        while (iterator.hasNext()) {
            MediaFile mediaFile = iterator.next();
            if (mediaFile.getValue() == null) {
                iterator.remove();
                continue;
            }
            Integer width = mediaFile.getWidth();
            Integer height = mediaFile.getHeight();
            // Missing, zero or negative sizes are skipped rather than scored.
            if (width != null && height != null && width > 0 && height > 0) {
                double mediaFileFitness = calculateFitness(width, height);
                // Strict less-than keeps the earliest entry among equal scores.
                if (mediaFileFitness < minFitness) {
                    mBestMediaFile = mediaFile;
                    minFitness = mediaFileFitness;
                }
            }
        }
        //如果最终依然没有一个MediaFile
        if (mBestMediaFile == null && !MediaFile.isEmpty()) {
            // No entry had usable dimensions, so the first remaining one is taken.
            mBestMediaFile = MediaFile.get(0);
        }
        return mBestMediaFile;
    }

    private final double ASPECT_RATIO_WEIGHT = 70.0;

    private final double AREA_WEIGHT = 30.0;

    /**
     * Lower is better; 0 means an exact match in both ratio and area. Taking abs(log) makes a file
     * twice too big score the same as one half too small. Example: screen ratio 1.78 and area
     * 360x640 = 230400 dp; a 1280x720 file gives ratio 1.78 (log 0) and area 921600 / 230400 = 4
     * (log 1.386), so the fitness is 30 * 1.386, about 41.6.
     */
    private double calculateFitness(final int width, final int height) {
        double aspectRatioFitness = ((double) width / height) / mScreenAspectRatio;
        // width * height is int math and can overflow for very large sizes before the cast to
        // double.
        double areaFitness = (double) (width * height) / mScreenAreaDp;
        return ASPECT_RATIO_WEIGHT * Math.abs(Math.log(aspectRatioFitness)) +
                AREA_WEIGHT * Math.abs(Math.log(areaFitness));
    }

    /**
     * Stores the long/short aspect ratio, which is always >= 1, and the screen area in dp, so
     * portrait and landscape give the same values. Media width and height are not reordered the
     * same way, so a portrait file's ratio is compared against a landscape-style value.
     */
    private void initializeScreenDimensions(@NonNull Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        float displayDensity = context.getResources().getDisplayMetrics().density;

        // Metrics returned in PX, density is the scaling factor.
        if (displayDensity <= 0) displayDensity = 1;

        int longDimension = Math.max(screenWidth, screenHeight);
        int shortDimension = Math.min(screenWidth, screenHeight);
        mScreenAspectRatio = (double) longDimension / shortDimension;
        // Example: 1080x1920 px at density 3 gives 360 * 640 = 230400 dp.
        mScreenAreaDp = (int) ((longDimension / displayDensity) * (shortDimension / displayDensity));
    }

}
