/*
 * Downloads a video URL into a file under the app's cache directory on one shared background
 * thread, then reports on the main thread whether the file is there. getFile maps a URL to its
 * path and download queues fetch. fetch returns at once when the file already exists; otherwise it
 * writes a .part file and renames it into place only after the copy finishes.
 */
package com.we.sdk.core.internal.creative.vast.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.network.http.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a video into the app's cache once, so the player reads it from disk.
 */
public class VideoDownloader {
    private static final String TAG = "VideoDownloader";
    /**
     * One thread runs the downloads one at a time, so two downloads of the same URL never write
     * the same .part file at once.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public interface Callback {
        /**
         * Called on the main thread; success means getFile(context, url) holds the video.
         */
        void onComplete(boolean success);
    }

    public static File getFile(Context context, String url) {
        File dir = new File(context.getCacheDir(), "wesdk-video");
        // The name is the URL's hashCode in hex plus ".video", so the same URL maps to the same
        // path on every call.
        return new File(dir, Integer.toHexString(url.hashCode()) + ".video");
    }

    public static void download(final Context context, final String url, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final boolean success = fetch(context, url);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(success);
                    }
                });
            }
        });
    }

    private static boolean fetch(Context context, String url) {
        File file = getFile(context, url);
        if (file.isFile()) {
            return true;
        }
        File partial = new File(file.getPath() + ".part");
        try {
            file.getParentFile().mkdirs();
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(partial)) {
                HttpUtils.copyStream(in, out);
            }
            // Only the rename creates a file at the final path, so an interrupted copy never
            // passes the isFile check above.
            return partial.renameTo(file);
        } catch (Exception e) {
            LogUtil.e(TAG, "Failed to download " + url, e);
            partial.delete();
            return false;
        }
    }
}
