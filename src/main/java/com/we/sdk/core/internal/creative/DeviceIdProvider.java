package com.we.sdk.core.internal.creative;

import android.content.Context;
import android.provider.Settings;

import com.we.sdk.core.api.WeSdk;

/**
 * The device id creatives' macros ask for: the Android id, or "" before WeSdk is started.
 */
public class DeviceIdProvider {

    public static String getDeviceId() {
        Context context = WeSdk.getDefault().getContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
