package com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil;

import android.view.View;

public class ViewIdGenerator {

    /**
     * A view id not used by aapt.
     */
    public static int generateViewId() {
        return View.generateViewId();
    }
}
