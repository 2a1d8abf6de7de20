package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The download button of a package: a bordered text in state 0, a progress bar with its text in state 1.
 */
public class DownloadButton extends TextView {

    private int state;
    private float progress = -1;
    private int stockColor = 0xffbcbcbc;
    private int textCoverColor = 0xffffffff;
    private int progressColor = 0xff36cab6;
    private int secondColor = 0x3336cab6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public DownloadButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
    }

    /** 0: plain button; 1: shows the progress. */
    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setCurrentText(String text) {
        setText(text);
    }

    /**
     * Shows the text with the progress in percent; without progress (0 or less) the text alone.
     */
    public void setProgressText(String text, float progress) {
        this.progress = progress;
        setText(progress > 0 ? text + " " + Math.round(progress) + "%" : text);
        invalidate();
    }

    public void setStockColor(int color) {
        stockColor = color;
        invalidate();
    }

    public void setTextCoverColor(int color) {
        textCoverColor = color;
        invalidate();
    }

    public void setBackgroundProgressColor(int color) {
        if (color != 0) {
            progressColor = color;
        }
        invalidate();
    }

    public void setBackgroundSecondColor(int color) {
        if (color != 0) {
            secondColor = color;
        }
        invalidate();
    }

    /** Back to a plain button without progress. */
    public void reset() {
        state = 0;
        progress = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getResources().getDisplayMetrics().density;
        rect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        float radius = 3 * stroke;
        if (state == 1) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(secondColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
            if (progress > 0) {
                paint.setColor(progressColor);
                canvas.save();
                canvas.clipRect(0, 0, getWidth() * Math.min(progress, 100) / 100, getHeight());
                canvas.drawRoundRect(rect, radius, radius, paint);
                canvas.restore();
            }
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(stockColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        super.onDraw(canvas);
        if (state == 1 && progress > 0) {
            canvas.save();
            canvas.clipRect(0, 0, getWidth() * Math.min(progress, 100) / 100, getHeight());
            Paint textPaint = getPaint();
            int color = textPaint.getColor();
            textPaint.setColor(textCoverColor);
            String text = getText().toString();
            float x = (getWidth() - textPaint.measureText(text)) / 2;
            float y = (getHeight() - textPaint.descent() - textPaint.ascent()) / 2;
            canvas.drawText(text, x, y, textPaint);
            textPaint.setColor(color);
            canvas.restore();
        }
    }
}
