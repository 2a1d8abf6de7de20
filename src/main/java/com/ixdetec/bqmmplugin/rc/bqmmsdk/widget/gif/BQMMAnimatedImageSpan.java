/*
 * Draws the current frame of a BQMMAnimatedGifDrawable inline with text, centred on the line, and
 * drives its animation. startDraw creates a FrameTicker and a main-looper Handler, then runs
 * FirstFrameLoader on the BQMM common thread pool. The loader loads the first frame and posts the
 * ticker after one frame duration. On the main thread the ticker advances the frame, invalidates
 * the view and queues a NextFrameLoader, which decodes the next frame and posts the ticker again.
 * The loop runs until stopDraw sets the ticker's stopped flag or the span is collected.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.gif;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.style.DynamicDrawableSpan;
import android.view.View;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public class BQMMAnimatedImageSpan extends DynamicDrawableSpan {

    private Drawable drawable;
    private ViewInvalidator invalidator;
    private FrameTicker ticker;

    /**
     * d must be a BQMMAnimatedGifDrawable, because getDrawable and the loaders cast it.
     */
    public BQMMAnimatedImageSpan(Drawable d, ViewInvalidator invalidator) {
        this.drawable = d;
        this.invalidator = invalidator;
    }

    @Override
    public Drawable getDrawable() {
        return ((BQMMAnimatedGifDrawable) drawable).getDrawable();
    }

    /**
     * Makes the line as tall as the drawable, with its centre a quarter of the font height above
     * the baseline. For a drawable 60 high and a font 40 high: centerY is 30 and quarter is 10, so
     * ascent and top are -40 and descent and bottom are 20. The width returned is bounds.right,
     * which equals the size because getDrawable puts the left edge at 0.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            int centerY = drHeight / 2;
            int quarterFontHeight = fontHeight / 4;

            int singleSide = centerY - quarterFontHeight;
            fm.top = fm.ascent = -(centerY + quarterFontHeight);
            fm.bottom = singleSide;
            fm.descent = singleSide;
        }

        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // Centres vertically in the line: for top 0, bottom 80 and a drawable bottom of 60, it
        // shifts down by 10.
        canvas.translate(x, (bottom - top - b.getBounds().bottom) / 2 + top);
        b.draw(canvas);
        canvas.restore();
    }

    /**
     * Starts a new loop only if there is none or the old one was stopped, so repeated calls do not
     * run two animations at once.
     */
    public synchronized void startDraw() {
        if (null == this.ticker || this.ticker.stopped) {
            Handler handler = new Handler(Looper.getMainLooper());
            this.ticker = new FrameTicker(this, handler);
            Executor commonThreadPool = BQMM.getInstance().getCommonThreadPool();
            commonThreadPool.execute(new FirstFrameLoader(this, handler, this.ticker));
        }
    }

    /**
     * Only sets the flag: callbacks already posted still run, but each returns early.
     */
    public void stopDraw() {
        if (this.ticker != null) {
            this.ticker.stopped = true;
        }
    }

    public final static class ViewInvalidator {

        private WeakReference<View> viewRef;

        public ViewInvalidator(View view) {
            viewRef = new WeakReference<>(view);
        }

        /**
         * postInvalidate can be called from any thread, which lets the loaders trigger a redraw.
         */
        public void invalidateView() {
            View view = viewRef.get();
            if (view != null) {
                view.postInvalidate();
            }
        }
    }

    private final static class FrameTicker implements Runnable {

        private final WeakReference<BQMMAnimatedImageSpan> spanRef;
        private final Handler handler;
        Boolean stopped;

        public FrameTicker(final BQMMAnimatedImageSpan span, final Handler handler) {
            spanRef = new WeakReference<BQMMAnimatedImageSpan>(span);
            this.handler = handler;
            this.stopped = false;
        }

        /**
         * Runs on the main looper, so the frame index changes on the same thread that draws.
         */
        @Override
        public void run() {
            if (stopped) {
                return;
            }
            final BQMMAnimatedImageSpan span = spanRef.get();
            if (span != null) {
                final BQMMAnimatedGifDrawable drawable = (BQMMAnimatedGifDrawable)span.drawable;
                drawable.nextFrame();
                span.invalidator.invalidateView();
                Executor commonThreadPool = BQMM.getInstance().getCommonThreadPool();
                commonThreadPool.execute(new NextFrameLoader(span, this.handler, this));
            }
        }
    }

    private static class FirstFrameLoader implements Runnable {
        private final WeakReference<BQMMAnimatedImageSpan> spanRef;
        private final Handler handler;
        private final FrameTicker ticker;

        public FirstFrameLoader(final BQMMAnimatedImageSpan span, final Handler handler, final FrameTicker ticker) {
            spanRef = new WeakReference<>(span);
            this.handler = handler;
            this.ticker = ticker;
        }

        /**
         * The stopped check stops a loader from scheduling the ticker again after stopDraw.
         */
        @Override
        public void run() {
            final BQMMAnimatedImageSpan span = spanRef.get();
            if (span != null) {
                if (span.ticker != null && span.ticker.stopped) {
                    return;
                }
                final BQMMAnimatedGifDrawable drawable = (BQMMAnimatedGifDrawable)span.drawable;
                drawable.loadFirstFrame();
                this.handler.postDelayed(this.ticker, drawable.getFrameDuration());
            }
        }
    }

    private static class NextFrameLoader implements Runnable {
        private final WeakReference<BQMMAnimatedImageSpan> spanRef;
        private final Handler handler;
        private final Runnable nextTask;

        public NextFrameLoader(final BQMMAnimatedImageSpan span, final Handler handler, final Runnable nextTask) {
            spanRef = new WeakReference<>(span);
            this.handler = handler;
            this.nextTask = nextTask;
        }

        @Override
        public void run() {
            final BQMMAnimatedImageSpan span = spanRef.get();
            if (span != null) {
                if (span.ticker != null && span.ticker.stopped) {
                    return;
                }
                final BQMMAnimatedGifDrawable drawable = (BQMMAnimatedGifDrawable)span.drawable;
                drawable.loadNextFrame();
                long currentTime = System.currentTimeMillis();
                long timeDiff = currentTime - drawable.lastFrameTime;
                // If time remains before the next frame is due, the ticker is posted after the
                // full frame duration; otherwise it runs at once. For example, a 100 ms duration
                // with the last frame 30 ms ago gives 70 > 0, so the ticker is posted after 100
                // ms.
                if (drawable.getFrameDuration() - timeDiff > 0) {
                    this.handler.postDelayed(this.nextTask, drawable.getFrameDuration());
                } else {
                    this.handler.post(this.nextTask);
                }
            }
        }
    }
}
