package com.yalantis.ucrop.util;

import android.content.Context;

/** Stand-in for ScreenUtils of PictureSelector 1.x's ucrop fork (com.yalantis.ucrop.util): dp to pixels. */
public class ScreenUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
