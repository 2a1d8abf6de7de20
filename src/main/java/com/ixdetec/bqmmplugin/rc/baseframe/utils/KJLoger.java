package com.ixdetec.bqmmplugin.rc.baseframe.utils;

import android.util.Log;

/**
 * Debug log of the SDK.
 */
public class KJLoger {

    private static final String TAG = "BQMM";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
