package com.brirono.common;

import android.os.Handler;
import android.os.Looper;

/** A handler of the main thread, for delayed UI work. */
public class XHandler {

    public static Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
