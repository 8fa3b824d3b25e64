/*
 * Static helpers for the HTTP layer: they choose a charset for an OkHttp MediaType, build query
 * strings, read whole streams and check connectivity. None of them keeps state.
 */
package com.we.sdk.core.network.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.MediaType;

public class HttpUtils {
    private static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

    /**
     * Falls back to UTF-8 when the type is null or names no charset.
     */
    public static Charset getCharset(MediaType contentType) {
        Charset charset = DEFAULT_CHARSET;
        if (contentType != null) {
            charset = contentType.charset(DEFAULT_CHARSET);
        }
        return charset == null ? DEFAULT_CHARSET : charset;
    }

    /**
     * Append params to url
     */
    public static String appendParams(String url, Map<String, Object> params) {
        // Adds '?' if the URL has none yet and '&' otherwise. Keys go in as given and values are
        // URL-encoded, so "a?x=1" with y="b c" gives "a?x=1&y=b+c". Entries with an empty key are
        // skipped. toString is called on each value, so a null value throws NullPointerException.
        StringBuilder sb = new StringBuilder(url);
        if (params == null || params.size() == 0) {
            return url;
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue().toString();
            if (!TextUtils.isEmpty(key)) {
                if (sb.indexOf("?") == -1) {
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                try {
                    sb.append(key + "=" + URLEncoder.encode(value, DEFAULT_CHARSET.name()));
                } catch (Exception ignored) {
                }
            }
        }

        return sb.toString();
    }

    /**
     * Reads to the end of the stream into memory; the input stream is left open for the caller.
     */
    public static byte[] readBytes(InputStream stream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copyStream(stream, output);
        output.close();
        return output.toByteArray();
    }

    /**
     * Copies in 4 KB chunks until read returns -1; neither stream is closed.
     */
    public static void copyStream(InputStream inputStream, OutputStream streamOut) throws IOException {
        byte[] buffer = new byte[1024 * 4];
        int hasRead = 0;
        while ((hasRead = inputStream.read(buffer)) != -1) {
            streamOut.write(buffer, 0, hasRead);
        }
    }

    /**
     * True only when there is an active network and it is Wi-Fi or mobile; other types, such as
     * Ethernet, count as unavailable.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return (info != null) && ((info.getType() == ConnectivityManager.TYPE_WIFI) || (info.getType() == ConnectivityManager.TYPE_MOBILE));
    }
}
