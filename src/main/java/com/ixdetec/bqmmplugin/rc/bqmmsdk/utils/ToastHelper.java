package com.ixdetec.bqmmplugin.rc.bqmmsdk.utils;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import java.io.File;

public class ToastHelper {

    private static long lastClickTime;

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A folder of the SDK's files (made if missing): under the app's external files dir, or its internal one.
     */
    public static File getStorageDir(Context context, String name) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(new File(root, "bqmm"), name);
        dir.mkdirs();
        return dir;
    }

    /**
     * Whether this click follows the last one within half a second.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime > 0 && now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
