package com.brirono.common;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/** The screen's size in pixels, and dp to pixels. */
public class ScreenUtils {
    private static int[] resolution;

    /** Measures the screen once for later getResolution calls. */
    public static void initScreen(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        resolution = new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** [0] width, [1] height. */
    public static int[] getResolution(Activity activity) {
        if (resolution == null) initScreen(activity);
        return resolution;
    }

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
