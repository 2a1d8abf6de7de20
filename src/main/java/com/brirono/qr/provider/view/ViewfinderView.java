/*
 * Draws the scanning overlay over the camera preview: a mask outside the framing rectangle that
 * CameraManager supplies, L-shaped corner marks, a moving scan-line bitmap and dots for candidate
 * points. The constructor reads layout attributes, and this also writes the framing size and top
 * margin into static CameraManager fields. Candidate points arrive through addPossibleResultPoint,
 * possibly from another thread, and onDraw swaps the pending set out under the same lock before
 * painting. While no result bitmap is set, each frame schedules a redraw of the frame area 100 ms
 * later, so the scan line and dots animate.
 */
package com.brirono.qr.provider.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.brirono.qr.provider.R;
import com.brirono.qr.provider.camera.CameraManager;
import com.brirono.qr.provider.FrameConstants;

import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView extends View {

    /**
     * One Paint is reused for every shape, so each draw step sets the color or alpha it needs
     * before drawing, because earlier steps leave theirs behind.
     */
    private final Paint paint;
    private final int maskColor;
    private final int resultColor;
    private final int possibleResultColor;
    /**
     * Holds the points reported since the last frame and is guarded by this object's lock, because
     * addPossibleResultPoint and onDraw both touch it.
     */
    private Collection<ResultPoint> possibleResults;
    /**
     * Holds the points drawn in the previous frame, which are drawn once more as smaller, faded
     * dots; it is null when that frame had none.
     */
    private Collection<ResultPoint> lastPossibleResults;
    /**
     * When non-null, onDraw paints this image inside the frame instead of the corners, scan line
     * and dots, and tints the mask with resultColor.
     */
    private Bitmap resultBitmap;
    private Bitmap scanBitmap;
    /**
     * Top of the scan line in view pixels; 0 means it has not been placed yet, so the first draw
     * moves it to the frame top.
     */
    private int scanLineY;
    private boolean scanIsCircle;
    private int cornerColor;
    private int cornerLength;
    private int cornerWidth;
    private int scanSpeed;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        possibleResultColor = resources.getColor(R.color.possible_result_points);
        possibleResults = new HashSet<>(5);
        scanBitmap = BitmapFactory.decodeResource(resources, R.drawable.scan_line);

        initAttributes(context, attrs);

    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.innerrect);

        float innerMarginTop = typedArray.getDimension(R.styleable.innerrect_inner_margintop, -1);
        // -1 stands for "attribute absent", so the shared margin keeps its current value unless
        // the layout sets one.
        if (innerMarginTop != -1) CameraManager.framingMarginTop = (int) innerMarginTop;

        // The framing size is written into static CameraManager fields shared by every instance;
        // without the attributes it defaults to half of FrameConstants.frameSize.
        CameraManager.framingWidth = (int) typedArray.getDimension(R.styleable.innerrect_inner_width, FrameConstants.frameSize / 2);
        CameraManager.framingHeight = (int) typedArray.getDimension(R.styleable.innerrect_inner_height, FrameConstants.frameSize / 2);

        cornerColor = typedArray.getColor(R.styleable.innerrect_inner_corner_color, Color.parseColor("#34B6FF"));
        // getDimension uses its default as pixels, so the fallbacks are 40 px for the corner
        // length and 6 px for the corner width.
        cornerLength = (int) typedArray.getDimension(R.styleable.innerrect_inner_corner_length, 40);
        cornerWidth = (int) typedArray.getDimension(R.styleable.innerrect_inner_corner_width, 6);

        typedArray.getDrawable(R.styleable.innerrect_inner_scan_bitmap);
        // Replaces the bitmap decoded in the constructor with the layout's scan image, falling
        // back to the same scan_line drawable.
        scanBitmap = BitmapFactory.decodeResource(getResources(), typedArray.getResourceId(R.styleable.innerrect_inner_scan_bitmap, R.drawable.scan_line));
        scanSpeed = typedArray.getInt(R.styleable.innerrect_inner_scan_speed, 10);
        scanIsCircle = typedArray.getBoolean(R.styleable.innerrect_inner_scan_iscircle, true);

        // Returns the attribute array to the system; no attribute may be read from it after this
        // call.
        typedArray.recycle();
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until CameraManager can supply a framing rectangle.
        Rect frame = CameraManager.getInstance().getFramingRect();
        if (frame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // The four pieces cover the areas above, left of, right of and below the frame; the right
        // and bottom pieces start at right + 1 and bottom + 1, so the frame's columns and rows
        // stay clear with both ends included.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            paint.setAlpha(0xFF);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            drawCornerRects(canvas, frame);
            drawScanLine(canvas, frame);
            Collection<ResultPoint> currentPossible;
            // A fresh set is swapped in under the lock shared with addPossibleResultPoint, so
            // points added during drawing land in the next frame instead of altering the set being
            // iterated.
            synchronized (this) {
                currentPossible = possibleResults;
                possibleResults = new HashSet<>(5);
            }
            Collection<ResultPoint> currentLast = lastPossibleResults;
            // This frame's points become lastPossibleResults and an empty frame clears it, so a
            // point shows bold in one frame, faded in the next, and then disappears.
            if (currentPossible.isEmpty()) {
                lastPossibleResults = null;
            } else {
                lastPossibleResults = currentPossible;
                paint.setAlpha(0xFF);
                paint.setColor(possibleResultColor);
                // Dots are drawn only when scanIsCircle is set; the point sets rotate either way.
                if (scanIsCircle)
                    for (ResultPoint point : currentPossible) {
                        // Point coordinates are offset by the frame's top-left corner, so they are
                        // treated as relative to the framing rectangle.
                        canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
                    }
            }
            if (currentLast != null) {
                paint.setAlpha(127);
                paint.setColor(possibleResultColor);
                if (scanIsCircle)
                    for (ResultPoint point : currentLast) {
                        canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
                    }
            }
            // Schedules the next frame in 100 ms and invalidates only the framing rectangle, which
            // gives about ten frames a second; no redraw is queued while a result bitmap is shown.
            postInvalidateDelayed(100L, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    private void drawScanLine(Canvas canvas, Rect frame) {
        // Each call moves the 30 px line down by scanSpeed and wraps it to the top once it reaches
        // 30 px above the bottom; with top 100, bottom 400 and speed 10, the drawn tops go 110,
        // 120 … 370 and then 100.
        if (scanLineY == 0) scanLineY = frame.top;
        if (scanLineY >= frame.bottom - 30) {
            scanLineY = frame.top;
        } else {
            scanLineY += scanSpeed;
        }
        Rect scanRect = new Rect(frame.left, scanLineY, frame.right, scanLineY + 30);
        // With a null source rectangle the whole bitmap is drawn, stretched to the frame width and
        // a height of 30 px.
        canvas.drawBitmap(scanBitmap, null, scanRect, paint);
    }


    /**
     * Each corner gets two filled bars that form an L flush with the frame edges: one is
     * cornerWidth wide and cornerLength tall, the other cornerLength wide and cornerWidth tall.
     */
    private void drawCornerRects(Canvas canvas, Rect frame) {
        paint.setColor(cornerColor);
        paint.setStyle(Paint.Style.FILL);
        int width = cornerWidth;
        int length = cornerLength;
        canvas.drawRect(frame.left, frame.top, frame.left + width, frame.top + length, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + length, frame.top + width, paint);
        canvas.drawRect(frame.right - width, frame.top, frame.right, frame.top + length, paint);
        canvas.drawRect(frame.right - length, frame.top, frame.right, frame.top + width, paint);
        canvas.drawRect(frame.left, frame.bottom - length, frame.left + width, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - width, frame.left + length, frame.bottom, paint);
        canvas.drawRect(frame.right - width, frame.bottom - length, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - length, frame.bottom - width, frame.right, frame.bottom, paint);
    }

    /**
     * Drops the result image and requests a redraw, which brings back the live scanning overlay
     * and its 100 ms redraw loop.
     */
    public void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * May be called off the UI thread; it only queues the point and requests no redraw, because
     * the periodic redraw from onDraw picks it up.
     */
    public synchronized void addPossibleResultPoint(ResultPoint point) {
        possibleResults.add(point);
    }
}
