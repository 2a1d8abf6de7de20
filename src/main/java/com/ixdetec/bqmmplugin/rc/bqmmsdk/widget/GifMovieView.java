package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.KJLoger;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.GifFrameInfo;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.GifResourceLoader;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.BQMMBitmapCache;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.DownloadStateStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF of the assets (the loading animation), fitted into the view.
 */
public class GifMovieView extends View {

    private static final String ASSETS = "__ASSETS__";

    private GifFrameInfo frames;
    private int frameIndex;
    private Bitmap frame;
    private final Rect bounds = new Rect();

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (frames != null && frames.getFrameCount() > 1) {
                frameIndex = (frameIndex + 1) % frames.getFrameCount();
                frame = null;
                invalidate();
                postDelayed(this, Math.max(100, frames.getFrameDurations().get(frameIndex)));
            }
        }
    };

    public GifMovieView(Context context) {
        super(context);
    }

    /**
     * Plays the GIF of the assets with this name.
     */
    public void setmovieResourceByAssertFile(String fileName) {
        frames = (GifFrameInfo) DownloadStateStore.getInstance().get(ASSETS, fileName);
        if (frames == null) {
            try {
                InputStream stream = getContext().getAssets().open(fileName);
                try {
                    new GifResourceLoader(getContext()).load(stream, fileName, ASSETS);
                } finally {
                    stream.close();
                }
            } catch (IOException e) {
                KJLoger.debug("BQMMSDK gif asset " + fileName + ": " + e.getMessage());
            }
            frames = (GifFrameInfo) DownloadStateStore.getInstance().get(ASSETS, fileName);
        }
        frameIndex = 0;
        frame = null;
        removeCallbacks(nextFrame);
        if (frames != null) {
            postDelayed(nextFrame, Math.max(100, frames.getFrameDurations().get(0)));
        }
        invalidate();
    }

    /** Plays the SDK's loading animation. */
    public void startLoadingAnimation() {
        setmovieResourceByAssertFile("bqmm_default_loading.gif");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frames == null || frames.getFrameCount() == 0) {
            return;
        }
        if (frame == null) {
            frame = BQMMBitmapCache.decodeSampledBitmapFromFile(frames.getFramePaths().get(frameIndex), getWidth(), getHeight());
        }
        if (frame != null) {
            float scale = Math.min(getWidth() / (float) frame.getWidth(), getHeight() / (float) frame.getHeight());
            int w = (int) (frame.getWidth() * scale), h = (int) (frame.getHeight() * scale);
            bounds.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
            canvas.drawBitmap(frame, null, bounds, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextFrame);
        super.onDetachedFromWindow();
    }
}
