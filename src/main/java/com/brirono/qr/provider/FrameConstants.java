package com.brirono.qr.provider;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 扫描框默认尺寸
 */
public final class FrameConstants {

    /** 默认扫描框边长（像素）：屏幕较短的一边 */
    public static int frameSize;

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        frameSize = Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    private FrameConstants() {
    }
}
