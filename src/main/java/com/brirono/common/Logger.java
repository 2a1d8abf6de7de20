package com.brirono.common;

import android.util.Log;

/** The app's log. */
public class Logger {
    private static final String TAG = "XBS";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
