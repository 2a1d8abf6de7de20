package com.brirono.widget.circleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆形图片：任意 Drawable（含 Glide 的占位图和过渡动画）按 centerCrop 画进圆里
 */
public class CircleImageView extends AppCompatImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap cache;
    private Canvas cacheCanvas;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        if (cache == null || cache.getWidth() != width || cache.getHeight() != height) {
            cache = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cache);
            paint.setShader(new BitmapShader(cache, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        cache.eraseColor(0);
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        cacheCanvas.save();
        if (dw > 0 && dh > 0) {
            float scale = Math.max((float) width / dw, (float) height / dh);
            cacheCanvas.translate((width - dw * scale) / 2f, (height - dh * scale) / 2f);
            cacheCanvas.scale(scale, scale);
            drawable.setBounds(0, 0, dw, dh);
        } else {
            drawable.setBounds(0, 0, width, height);
        }
        drawable.draw(cacheCanvas);
        cacheCanvas.restore();
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        canvas.restore();
    }
}
