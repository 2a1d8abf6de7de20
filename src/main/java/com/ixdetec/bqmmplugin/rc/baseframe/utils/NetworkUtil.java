package com.ixdetec.bqmmplugin.rc.baseframe.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * Device identity and network state.
 */
public class NetworkUtil {

    private static final String KEY_DEVICE_ID = "deviceId";

    /**
     * The Android id of the device, or a random id kept in the preferences where there is none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            id = PreferencesUtils.get(context).getString(KEY_DEVICE_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                PreferencesUtils.get(context).edit().putString(KEY_DEVICE_ID, id).apply();
            }
        }
        return id;
    }

    /**
     * The Android version (the server gets it as "Android" + version).
     */
    public static String getPlatformName() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
