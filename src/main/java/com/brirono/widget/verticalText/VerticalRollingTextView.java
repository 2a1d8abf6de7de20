package com.brirono.widget.verticalText;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 垂直滚动文字：逐条向上滚动显示 DataSetAdapter 的文字，点击回调当前显示的条目下标
 */
public class VerticalRollingTextView extends TextView {

    private static final int INTERVAL = 3000;
    private static final int DURATION = 500;
    private DataSetAdapter<?> adapter;
    private OnItemClickListener listener;
    private int index;
    private float progress;
    private boolean rolling;
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getItemCount() > 1) {
                animator.start();
            } else if (rolling) {
                postDelayed(next, INTERVAL);
            }
        }
    };

    public VerticalRollingTextView(Context context) {
        this(context, null);
    }

    public VerticalRollingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalRollingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            if (progress >= 1f) {
                progress = 0f;
                index = (index + 1) % adapter.getItemCount();
                if (rolling) {
                    postDelayed(next, INTERVAL);
                }
            }
            invalidate();
        });
        setOnClickListener(v -> {
            if (listener != null && adapter != null && adapter.getItemCount() > 0) {
                listener.onItemClick(this, index);
            }
        });
    }

    public void setDataSetAdapter(DataSetAdapter<?> adapter) {
        this.adapter = adapter;
        index = 0;
        progress = 0f;
        invalidate();
    }

    public void startRolling() {
        if (!rolling) {
            rolling = true;
            postDelayed(next, INTERVAL);
        }
    }

    public void stopRolling() {
        rolling = false;
        removeCallbacks(next);
        animator.cancel();
        progress = 0f;
        invalidate();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    private CharSequence textAt(int i) {
        DataSetAdapter<Object> a = (DataSetAdapter<Object>) adapter;
        return a.getText(a.getItem(i % a.getItemCount()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemCount() == 0) {
            super.onDraw(canvas);
            return;
        }
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = paint.getFontMetrics();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float baseline = (getHeight() - fm.bottom - fm.top) / 2f - progress * getHeight();
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        drawLine(canvas, textAt(index), width, baseline);
        if (progress > 0f) {
            drawLine(canvas, textAt(index + 1), width, baseline + getHeight());
        }
        canvas.restore();
    }

    private void drawLine(Canvas canvas, CharSequence text, float width, float baseline) {
        String line = TextUtils.ellipsize(text, getPaint(), width, TextUtils.TruncateAt.END).toString();
        canvas.drawText(line, getPaddingLeft(), baseline, getPaint());
    }

    public interface OnItemClickListener {
        void onItemClick(VerticalRollingTextView view, int index);
    }
}
