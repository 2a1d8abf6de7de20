/*
 * Draws an image span centred vertically on its text line. It reshapes the line's font metrics
 * around the drawable's height, and it can be hidden while still taking up its width.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class EmojiImageSpan extends ImageSpan {
    private boolean mSuppressDraw = false;

    public EmojiImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight   = rect.bottom - rect.top;

            // Example: a 40px drawable with a 20px font gives top 15 and bottom 25. Ascent and top
            // become -25 and descent and bottom 15, so the line is exactly 40px tall.
            int top = drHeight/2 - fontHeight/4;
            int bottom = drHeight/2 + fontHeight/4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }

        // The width comes from the bounds' right edge, so the drawable needs its bounds set before
        // measuring.
        return rect.right;
    }

    public void setSuppressDraw(Boolean bSuppressDraw){
        mSuppressDraw = bSuppressDraw;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {

        // getSize ignores this flag, so a hidden span still reserves its space.
        if (mSuppressDraw) return;

        Drawable b = getDrawable();
        canvas.save();

        // Example: a line from 0 to 50 with a drawable 40 high gives an offset of 5, centring it.
        int transY = (bottom-top-b.getBounds().bottom)/2+top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
