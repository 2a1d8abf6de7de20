package com.brirono.widget.ninegridview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 九宫格中的一格图片，按下时变暗
 */
public class GridImageView extends ImageView {

    public GridImageView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            clearColorFilter();
        }
        return super.onTouchEvent(event);
    }
}
