/*
 * Draws a rounded, bordered progress bar. Its filled part is painted into an offscreen cache
 * bitmap, overlaid with a moving wave image while loading, and then painted through a bitmap
 * shader clipped to the rounded border. The first usable measure pass sets up the paints, the wave
 * bitmap and the cache, and starts a background thread that moves the wave every 20 ms and asks
 * for redraws. setProgress, setStop and finish change the progress, stopped and finished fields,
 * which both onDraw and that thread read. Reaching the maximum progress calls finish, which stops
 * the animation and switches to the stop color.
 */
package com.brirono.widget.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.brirono.widget.R;

/**
 * The view is its own Runnable: run is the wave animation loop, executed on waveThread.
 */
public class XBSProgressBar extends View implements Runnable {
    private Thread waveThread;
    private RectF borderRect;
    //波纹
    private Bitmap waveBitmap;
    private Canvas cacheCanvas;
    private Bitmap cacheBitmap;
    private Paint borderPaint;
    private Paint fillPaint;
    private Paint textPaint;
    private float progress;
    private float maxProgress = 100;
    /**
     * Read by both the animation thread and drawing; when true, no wave overlay is drawn and the
     * text shows the stopped or finished label.
     */
    private boolean stopped;
    private boolean finished;
    /**
     * X position of the wave bitmap's left edge in cache coordinates; it starts at minus the
     * bitmap width so the wave enters from beyond the left edge.
     */
    private float waveOffset;
    private String progressText;
    private Rect textBounds;
    //text
    private int textSize;
    private int loadingColor;
    private int stopColor;
    /**
     * Color used for the border, the fill and the first text pass; setStop switches it between
     * loadingColor and stopColor.
     */
    private int currentColor;
    private int radius;
    private int borderWidth;
    /**
     * With SRC_ATOP the wave only lands on pixels the cache already filled, so it never shows to
     * the right of the progress width.
     */
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    BitmapShader shader;
    /**
     * Height used when the height spec is AT_MOST; at density 2 this gives 70 px.
     */
    private int defaultHeightDp = 35;

    public XBSProgressBar(Context context) {
        this(context, null);
    }

    public XBSProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XBSProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // The TypedArray is recycled in finally, so it is released even if reading an attribute
        // throws.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.XBSProgressBar);
        try {
            // Dimension defaults are raw pixels (12 px text, 0 radius, 1 px border), and each
            // result is truncated to int.
            textSize = (int) ta.getDimension(R.styleable.XBSProgressBar_textSize1, 12);
            loadingColor = ta.getColor(R.styleable.XBSProgressBar_loadingColor, Color.parseColor("#40c4ff"));
            stopColor = ta.getColor(R.styleable.XBSProgressBar_stopColor, Color.parseColor("#ff9800"));
            radius = (int) ta.getDimension(R.styleable.XBSProgressBar_radius, 0);
            borderWidth = (int) ta.getDimension(R.styleable.XBSProgressBar_bordWidth, 1);
        } finally {
            ta.recycle();
        }
    }

    private void initPaints() {

        // border
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        // fill
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        // text
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);

        textBounds = new Rect();
        // Inset by the border width on every side; a 300x100 view with a 2 px border gives the
        // rect (2, 2, 298, 98).
        borderRect = new RectF(borderWidth, borderWidth, getMeasuredWidth() - borderWidth, getMeasuredHeight() - borderWidth);

        // stopped may already have been set through setStop before the first measure.
        if (stopped) {
            currentColor = stopColor;
        } else {
            currentColor = loadingColor;
        }

        waveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pb);
        waveOffset = -waveBitmap.getWidth();
        // Must come last, because initCache starts the animation thread, which reads waveBitmap
        // and waveOffset.
        initCache();
    }

    private void initCache() {
        // The cache is the view size minus one border width in each direction; 300x100 with a 2 px
        // border gives 298x98.
        cacheBitmap = Bitmap.createBitmap(getMeasuredWidth() - borderWidth, getMeasuredHeight() - borderWidth, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);

        waveThread = new Thread(this);
        waveThread.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Width always takes the spec size. AT_MOST ignores the parent's limit and uses the
        // default dp height, while EXACTLY and UNSPECIFIED take the spec size.
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.AT_MOST:
                measHeight = dpToPx(defaultHeightDp);
                break;
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
                measHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(measWidth, measHeight);

        // Setup runs once, on the first measure where both sizes exceed the border width; a
        // non-null cacheBitmap marks it done. The size check keeps Bitmap.createBitmap from
        // getting a width or height of zero or less, which it rejects.
        if (cacheBitmap == null && measWidth > borderWidth && measHeight > borderWidth) {
            initPaints();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before setup this does nothing, since onMeasure builds the cache. After setup, a resize
        // rebuilds the cache bitmap and moves the border rect.
        if (cacheBitmap != null && w > borderWidth && h > borderWidth) {
            cacheBitmap = Bitmap.createBitmap(w - borderWidth, h - borderWidth, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
            borderRect.set(borderWidth, borderWidth, w - borderWidth, h - borderWidth);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A null waveThread means setup has not run yet, so no thread is started before the wave
        // bitmap exists.
        if (!stopped && waveThread != null) {
            waveThread.interrupt();
            waveThread = new Thread(this);
            waveThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (waveThread != null) {
            // The interrupt ends run at its next loop check, or throws out of its sleep.
            waveThread.interrupt();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the first measure has built the cache and paints.
        if (cacheBitmap == null) {
            return;
        }

        // The order matters: text in the current color is drawn over the fill, then white text is
        // clipped to the filled part, so text over the fill turns white.
        drawBorder(canvas);
        drawWave(canvas);
        drawText(canvas);
        drawClippedText(canvas);

    }

    private void drawBorder(Canvas canvas) {
        borderPaint.setColor(currentColor);
        canvas.drawRoundRect(borderRect, radius, radius, borderPaint);
    }

    private void drawWave(Canvas canvas) {
        fillPaint.setColor(currentColor);

        // update stage
        float progressWidth = progress / maxProgress * getMeasuredWidth();
        // Only the filled width is painted into the cache; restore removes the clip before the
        // wave is drawn.
        cacheCanvas.save(Canvas.CLIP_SAVE_FLAG);
        cacheCanvas.clipRect(0, 0, progressWidth, getMeasuredHeight());
        cacheCanvas.drawColor(currentColor);
        cacheCanvas.restore();


        if (!stopped) {

            fillPaint.setXfermode(xfermode);
            cacheCanvas.drawBitmap(waveBitmap, waveOffset, 0, fillPaint);
            fillPaint.setXfermode(null);
        }
        // With CLAMP tiling the shader maps cache pixels to view coordinates, so drawing the
        // rounded rect with it crops the fill to the border shape.
        shader = new BitmapShader(cacheBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        fillPaint.setShader(shader);
        canvas.drawRoundRect(borderRect, radius, radius, fillPaint);
    }

    private void drawText(Canvas canvas)
    {
        this.textPaint.setColor(this.currentColor);
        this.progressText = getProgressText();
        this.textPaint.getTextBounds(this.progressText, 0, this.progressText.length(), this.textBounds);
        int textWidth = this.textBounds.width();
        int textHeight = this.textBounds.height();
        // The subtraction and division are integer math done before the result becomes a float;
        // width 301 and text width 60 give 120. The baseline is centered by the bounds height:
        // height 100 and text height 20 give 60.
        float afterLeft = (getMeasuredWidth() - textWidth) / 2;
        float afterBottom = (getMeasuredHeight() + textHeight) / 2;
        canvas.drawText(this.progressText, afterLeft, afterBottom, this.textPaint);
    }

    private void drawClippedText(Canvas canvas)
    {
        // -1 is opaque white as an ARGB int.
        this.textPaint.setColor(-1);
        int textWidth = this.textBounds.width();
        int textHeight = this.textBounds.height();
        // Reuses textBounds and progressText set by drawText, so this must run after it.
        float afterLeft = (getMeasuredWidth() - textWidth) / 2;
        float afterBottom = (getMeasuredHeight() + textHeight) / 2;
        float progressWidth = this.progress / this.maxProgress * getMeasuredWidth();
        // Drawn only once the fill passes the text's left edge. The clip ends at the fill edge or
        // 1.1 times the text width, whichever is smaller; left 120, width 60 and fill 150 clip 120
        // to 150, so half the text is white.
        if (progressWidth > afterLeft) {
            canvas.save(Canvas.CLIP_SAVE_FLAG);
            canvas.clipRect(afterLeft, 0.0F, Math.min(progressWidth, afterLeft + textWidth * 1.1F), getMeasuredHeight());
            canvas.drawText(this.progressText, afterLeft, afterBottom, this.textPaint);
            canvas.restore();
        }
    }

    public void setProgress(float progress)
    {
        // Ignored while stopped, including after finish.
        if (!this.stopped)
        {
            // Any value below the maximum is stored unchanged; a value at or above it is clamped
            // and triggers finish.
            if (progress < this.maxProgress) {
                this.progress = progress;
            } else {
                this.progress = this.maxProgress;
                finish();
            }
            invalidate();
        }
    }

    public void setStop(boolean stop)
    {
        this.stopped = stop;
        if (this.stopped) {
            this.currentColor = this.stopColor;
            if (this.waveThread != null) {
                this.waveThread.interrupt();
            }
        }
        else {
            this.currentColor = this.loadingColor;
            // Each resume starts a fresh thread that runs until stopped or interrupted.
            this.waveThread = new Thread(this);
            this.waveThread.start();
        }
        invalidate();
    }

    public void finish()
    {
        // Set before setStop so the redraw that setStop requests already shows the completion
        // label.
        this.finished = true;
        setStop(true);
    }

    @Override
    public void run()
    {
        int waveWidth = this.waveBitmap.getWidth();
        try {
            // The loop exits when stopped is set or the thread is interrupted; an interrupt during
            // sleep lands in the catch.
            while ((!this.stopped) && (!this.waveThread.isInterrupted())) {
                // Moves 5 dp per 20 ms tick; at density 2 that is 10 px per tick, about 500 px per
                // second.
                this.waveOffset += dpToPx(5);
                float stageLeft = this.progress / this.maxProgress * getMeasuredWidth();
                // Once the wave's left edge reaches the fill's right edge, it wraps back to fully
                // off the left side.
                if (this.waveOffset >= stageLeft) {
                    this.waveOffset = (-waveWidth);
                }
                // postInvalidate is used because this runs off the UI thread.
                postInvalidate();
                Thread.sleep(20L);
            }
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    public float getProgress()
    {
        return this.progress;
    }

    private String getProgressText() {
        // Finished takes precedence over stopped. While loading, the float progress is appended,
        // so 40 shows as 40.0%.
        return !this.finished ? !this.stopped ? "下载中" + this.progress + "%" : "继续" : "下载完成";
    }

    private int dpToPx(int dp) {
        // The cast truncates toward zero.
        return (int)(dp * getContext().getResources().getDisplayMetrics().density);
    }
}
