package com.luck.picture.lib.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/** Stand-in for ImageGridLayoutManager of PictureSelector 1.x (com.luck.picture.lib.adapter): the picture grid's layout. */
public class ImageGridLayoutManager extends GridLayoutManager {

    public ImageGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
