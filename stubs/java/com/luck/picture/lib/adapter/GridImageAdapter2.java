package com.luck.picture.lib.adapter;

import android.content.Context;

/**
 * Stand-in for GridImageAdapter2 of PictureSelector 1.x (com.luck.picture.lib.adapter): GridImageAdapter whose
 * square tiles fill the columns of their grid.
 */
public class GridImageAdapter2 extends GridImageAdapter {

    public GridImageAdapter2(Context context, onAddPicClickListener addPicClickListener) {
        super(context, addPicClickListener);
    }

    @Override
    protected int tileSize(Context context) {
        return 0;
    }
}
