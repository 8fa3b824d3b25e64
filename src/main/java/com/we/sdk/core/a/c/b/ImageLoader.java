/*
 * Loads remote images into ImageViews. load tags the view with the url, a two-thread pool
 * downloads and decodes, and a main-looper Handler sets the bitmap only if the view's tag still
 * matches that url. download reads the whole response into memory. When a target size is given it
 * decodes twice, first for bounds only, to pick a power-of-two sample size. Failures are logged
 * and leave the view unchanged.
 */
package com.we.sdk.core.a.c.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.we.sdk.core.a.c.b.a.ImageSize;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.network.http.HttpUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The image loader: downloads an image on a background thread, decodes it (scaled down towards a
 * target size when one is given) and sets it on the ImageView on the main thread.
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    private static final ImageLoader INSTANCE = new ImageLoader();

    /**
     * At most two downloads run at once; further requests wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(String url, ImageView imageView) {
        load(url, imageView, null);
    }

    public void load(final String url, final ImageView imageView, final ImageSize size) {
        // The tag marks this view's newest request; the main-thread check compares against it.
        imageView.setTag(url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url, size);
                // A failed download, or bytes that do not decode, leaves the view's current image
                // in place.
                if (bitmap == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // a view reused for another url keeps the newer image
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url, ImageSize size) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            byte[] bytes;
            try (InputStream in = connection.getInputStream()) {
                bytes = HttpUtils.readBytes(in);
            } finally {
                connection.disconnect();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (size != null) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                int sample = 1;
                // Doubles the sample while both halved dimensions still reach the target. For
                // 1000x800 and a 200x200 target it goes 2 (500x400), then 4 (250x200), then stops
                // because 125 < 200, so it decodes at 250x200 and never below the target.
                while (options.outWidth / (sample * 2) >= size.width
                        && options.outHeight / (sample * 2) >= size.height) {
                    sample *= 2;
                }
                // A fresh Options drops inJustDecodeBounds, so the second decode returns pixels
                // rather than null.
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
            }
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (Exception e) {
            LogUtil.e(TAG, "Failed to load " + url, e);
            return null;
        }
    }
}
