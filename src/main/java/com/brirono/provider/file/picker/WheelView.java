package com.brirono.provider.file.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * 滚轮：上下拖动或甩动选择一项，停下时对齐到最近的一项
 */
class WheelView extends View {

    private static final int VISIBLE = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final GestureDetector detector;
    private String[] items = new String[0];
    private int selected;
    private float offset;
    private int lastFlingY;
    private boolean flinging;
    private boolean cyclic;
    private int colorSelected;
    private int colorNormal;
    private int lineColor;
    private boolean lineVisible;
    private Runnable onChanged;

    WheelView(Context context, int colorSelected, int colorNormal, float textSizePx, int lineColor, boolean lineVisible) {
        super(context);
        this.colorSelected = colorSelected;
        this.colorNormal = colorNormal;
        this.lineColor = lineColor;
        this.lineVisible = lineVisible;
        paint.setTextSize(textSizePx);
        paint.setTextAlign(Paint.Align.CENTER);
        scroller = new Scroller(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                flinging = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrollBy(dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                lastFlingY = 0;
                flinging = true;
                scroller.fling(0, 0, 0, (int) -vy, 0, 0, -100000, 100000);
                invalidate();
                return true;
            }
        });
    }

    void setItems(String[] items, int selected, boolean cyclic) {
        this.items = items;
        this.cyclic = cyclic && items.length > VISIBLE;
        this.selected = Math.max(0, Math.min(selected, items.length - 1));
        offset = 0;
        requestLayout();
        invalidate();
    }

    int getSelected() {
        return selected;
    }

    void setOnChanged(Runnable onChanged) {
        this.onChanged = onChanged;
    }

    private float itemHeight() {
        return paint.getTextSize() * 2.2f;
    }

    /** 滚动 dy 像素，越过半项时换选中项；不循环时停在两端 */
    private void scrollBy(float dy) {
        int before = selected;
        offset += dy;
        float h = itemHeight();
        while (offset > h / 2 && (cyclic || selected < items.length - 1)) {
            selected = (selected + 1) % items.length;
            offset -= h;
        }
        while (offset < -h / 2 && (cyclic || selected > 0)) {
            selected = (selected - 1 + items.length) % items.length;
            offset += h;
        }
        if (!cyclic) {
            offset = Math.max(selected == 0 ? 0 : -h / 2, Math.min(selected == items.length - 1 ? 0 : h / 2, offset));
        }
        if (before != selected && onChanged != null) {
            onChanged.run();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.length == 0) {
            return false;
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        detector.onTouchEvent(event);
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && scroller.isFinished()) {
            snap();
        }
        return true;
    }

    private void snap() {
        lastFlingY = 0;
        scroller.startScroll(0, 0, 0, (int) -offset, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        scrollBy(scroller.getCurrY() - lastFlingY);
        lastFlingY = scroller.getCurrY();
        if (scroller.isFinished()) {
            if (flinging) {
                flinging = false;
                snap();
            } else {
                offset = 0;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (String item : items) {
            textWidth = Math.max(textWidth, paint.measureText(item));
        }
        setMeasuredDimension(resolveSize((int) (textWidth + paint.getTextSize() * 2), widthMeasureSpec),
                resolveSize((int) (itemHeight() * VISIBLE) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = -VISIBLE / 2 - 1; i <= VISIBLE / 2 + 1; i++) {
            int index = selected + i;
            if (cyclic) {
                index = (index % items.length + items.length) % items.length;
            } else if (index < 0 || index >= items.length) {
                continue;
            }
            float y = centerY + i * h - offset;
            float distance = Math.abs(y - centerY) / h;
            paint.setColor(distance < 0.5f ? colorSelected : colorNormal);
            paint.setAlpha((int) (255 * Math.max(0.3f, 1f - distance * 0.3f)));
            canvas.drawText(items[index], centerX, y - (fm.ascent + fm.descent) / 2, paint);
        }
        if (lineVisible) {
            paint.setColor(lineColor);
            canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paint);
            canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paint);
        }
    }
}
