/*
 * A GridView measured with a very large AT_MOST height, so it grows to fit all its rows instead of
 * scrolling, for use inside a scrolling parent.
 */
package com.brirono.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Description 不能用ScrollView嵌套GridView,否则只显示一横排
 * 自定义GridView,重写onMeasure()方法，测量尺寸，使用特点的特殊值大小值
 * 参数使用是View.MeasureSpec.AT_MOST,效果是尺寸会随内容的增大而增大
 */
public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits, because MeasureSpec keeps the mode
        // in the top two bits of the int.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // 整个控件的尺寸影响子view的尺寸
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
