package com.brirono.qr.provider.camera;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.brirono.qr.provider.FrameConstants;

/**
 * 扫描框位置：framingWidth × framingHeight，水平居中；设置了 framingMarginTop 时距顶部该距离，否则垂直居中
 */
public final class CameraManager {

    public static int framingMarginTop = -1;
    public static int framingWidth;
    public static int framingHeight;

    private static CameraManager instance;

    private CameraManager() {
    }

    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    /** 扫描框在屏幕上的位置（像素） */
    public Rect getFramingRect() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int width = Math.min(framingWidth > 0 ? framingWidth : FrameConstants.frameSize / 2, metrics.widthPixels);
        int height = Math.min(framingHeight > 0 ? framingHeight : FrameConstants.frameSize / 2, metrics.heightPixels);
        int left = (metrics.widthPixels - width) / 2;
        int top = framingMarginTop >= 0 ? framingMarginTop : (metrics.heightPixels - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }
}
