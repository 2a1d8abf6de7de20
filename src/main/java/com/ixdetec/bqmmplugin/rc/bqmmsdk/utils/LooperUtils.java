package com.ixdetec.bqmmplugin.rc.bqmmsdk.utils;

import android.os.HandlerThread;
import android.os.Looper;

public class LooperUtils {

    private static HandlerThread thread;

    /**
     * The looper of the SDK's background thread (started when first asked for).
     */
    public static synchronized Looper getLooper() {
        if (thread == null) {
            thread = new HandlerThread("bqmm-background");
            thread.start();
        }
        return thread.getLooper();
    }
}
