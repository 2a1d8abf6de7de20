/*
 * Animates an emoji or sticker one frame at a time for a text span. loadFirstFrame looks up the
 * frame list in DownloadStateStore; if there is no complete entry, it decodes the source GIF file
 * with GifResourceLoader and looks again. loadNextFrame then fetches the frame after frameIndex
 * from BQMMBitmapCache, or decodes it from disk, into currentFrame. nextFrame moves frameIndex
 * forward and records lastFrameTime, and getFrameDuration gives the delay before the following
 * frame. When no frame info can be found, FrameHandler reports the resource as lost to the
 * listener.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.gif;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.GifFrameInfo;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.GifResourceLoader;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.BQMMBitmapCache;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.DownloadStateStore;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.ResourceListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class BQMMAnimatedGifDrawable extends AnimationDrawable {

    /**
     * Empty placeholder that getDrawable returns until a frame is decoded; it is static, so every
     * instance starts with the same object.
     */
    private static Drawable defaultDrawable = new BitmapDrawable();
    private String resourceKey;
    private int frameIndex = 0;
    private Drawable currentFrame;
    private int emojiSize;
    int stickerSize;
    public long lastFrameTime;
    private ResourceListener resourceListener;
    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs this
     * drawable, so lost-resource callbacks run on that thread.
     */
    private Handler frameHandler = new FrameHandler(this);

    Emoji emoji;
    public GifFrameInfo frameInfo;

    public BQMMAnimatedGifDrawable(Emoji emoji, String resourceKey, int emojiSize, int stickerSize, ResourceListener resourceListener) {
        this.emoji = emoji;
        this.resourceKey = resourceKey;
        this.emojiSize = emojiSize;
        this.stickerSize = stickerSize;
        this.resourceListener = resourceListener;
        this.currentFrame = defaultDrawable;
    }

    public void setEmojiSize(int emojiSize) {
        this.emojiSize = emojiSize;
        if (emoji.isEmoji()) {
            setBounds(0, 0, this.emojiSize, this.emojiSize);
        } else {
            setBounds(0, 0, stickerSize, stickerSize);
        }
    }

    public void setStickerSize(int stickerSize) {
        this.stickerSize = stickerSize;
        if (emoji.isEmoji()) {
            setBounds(0, 0, this.emojiSize, this.emojiSize);
        } else {
            setBounds(0, 0, stickerSize, stickerSize);
        }
    }

    /**
     * Sets the bounds first, so they are right even when no frame info is found. Frame info counts
     * as usable only if its frame count is positive and it has at least that many frame paths: for
     * example, a count of 5 with 3 paths resets it to null. A non-GIF image gets a single-frame
     * info with no paths.
     */
    private void refreshFrameInfo() {
        if (emoji.isEmoji()) {
            setBounds(0, 0, emojiSize, emojiSize);
        } else {
            setBounds(0, 0, stickerSize, stickerSize);
        }
        if (emoji.getMainImage() == null) {
            return;
        }
        if (emoji.getMainImage().endsWith(".gif")) {
            frameInfo = (GifFrameInfo) DownloadStateStore.getInstance().get(emoji.getPackageId(), emoji.getGuid());
            if (frameInfo != null && (frameInfo.getFrameCount() <= 0 || frameInfo.getFramePaths() == null || frameInfo.getFramePaths().size() < frameInfo.getFrameCount()))
                frameInfo = null;
        } else {
            frameInfo = new GifFrameInfo();
            frameInfo.setFrameCount(1);
            frameInfo.setGuid(emoji.getGuid());
        }
    }

    public Bitmap bitmapFromFile(String path, int reqWidth, int reqHeight) {
        return BQMMBitmapCache.decodeSampledBitmapFromFile(path, reqWidth, reqHeight);
    }

    /**
     * Wraps around modulo the frame count, so with 4 frames index 3 becomes 0.
     */
    public void nextFrame() {
        if (frameInfo == null) {
            return;
        }
        frameIndex = frameInfo.getFrameCount() <= 0 ? 0 : (frameIndex + 1) % frameInfo.getFrameCount();
        lastFrameTime = System.currentTimeMillis();
    }

    /**
     * Returns the delay for the frame after the current one, raised to at least 100 ms: for
     * example, 40 becomes 100. Missing or single-frame info gives 0, so a static image is
     * scheduled with no delay.
     */
    public int getFrameDuration() {
        if (frameInfo == null || frameInfo.getFrameCount() <= 1 || frameIndex > frameInfo.getFrameDurations().size()
                || frameIndex < 0) {
            return 0;
        }
        int index = frameInfo.getFrameCount() <= 0 ? 0 : (frameIndex + 1) % frameInfo.getFrameCount();
        int duration = frameInfo.getFrameDurations().get(index);
        return duration < 100 ? 100 : duration;
    }

    @Override
    public int getNumberOfFrames() {
        if (frameInfo == null) {
            return 0;
        }
        return frameInfo.getFrameCount();
    }

    /**
     * Loads the frame at frameIndex + 1 without changing frameIndex, so the image is ready before
     * nextFrame advances to it. If decoding returns null, currentFrame keeps its previous
     * drawable.
     */
    public void loadNextFrame() {
        if (null == frameInfo) {
            postResourceLost();
            return;
        }
        int frameIndex = frameInfo.getFrameCount() <= 0 ? 0 : (this.frameIndex + 1) % frameInfo.getFrameCount();
        // The cache key is the info's key with the index appended as a string, so key "k" and
        // frame 2 give "k2".
        Drawable frameDrawable = BQMMBitmapCache.getInstance().getDrawable(frameInfo.getCacheKey() + frameIndex);
        if (frameDrawable == null) {
            Bitmap bitmap = null;
            // Emojis decode at 80x80 and stickers at 240x240. For a PNG, the thumbnail path is
            // used for every frame index.
            if (emoji.isEmoji()) {
                if (emoji.getMainImage() != null && emoji.getMainImage().endsWith(".gif")) {
                    bitmap = bitmapFromFile(frameInfo.getFramePaths().get(frameIndex), 80, 80);
                } else if (emoji.getMainImage() != null && emoji.getMainImage().endsWith(".png")) {
                    bitmap = bitmapFromFile(emoji.getPathofThumb(), 80, 80);
                }
            } else {
                if (emoji.getMainImage() != null && emoji.getMainImage().endsWith(".gif")) {
                    bitmap = bitmapFromFile(frameInfo.getFramePaths().get(frameIndex), 240, 240);
                } else if (emoji.getMainImage() != null && emoji.getMainImage().endsWith(".png")) {
                    bitmap = bitmapFromFile(emoji.getPathofThumb(), 240, 240);
                }
            }
            if (bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                BQMMBitmapCache.getInstance().addImageToCache(frameInfo.getCacheKey() + frameIndex, drawable);
                currentFrame = drawable;
            }
        } else {
            currentFrame = frameDrawable;
        }
    }

    /**
     * Sends a message instead of calling the listener directly, because this runs on the loader's
     * worker thread.
     */
    private void postResourceLost() {
        frameHandler.sendEmptyMessage(1001);
    }

    /**
     * The source is decoded only when refreshFrameInfo found no complete entry; after that, the
     * store lookup alone is enough.
     */
    public void loadFirstFrame() {
        refreshFrameInfo();
        if (frameInfo == null) {
            loadGifFrames();
        }
        loadNextFrame();
    }

    /**
     * Package-private, so that StickerLoadingDrawable can replace where the GIF comes from. The
     * store is read again even if the file is missing or loading fails, and incomplete entries are
     * discarded as in refreshFrameInfo.
     */
    void loadGifFrames() {
        if (frameInfo == null) {
            String path = this.emoji.getMainImage();
            if (path != null && path.endsWith(".gif")) {
                String srcPath = emoji.getPathofImage();
                File srcFile = new File(srcPath);
                if (srcFile.exists()) {
                    GifResourceLoader loader = new GifResourceLoader(BQMM.getInstance().getApplicationContext());
                    try {
                        FileInputStream stream = new FileInputStream(srcFile);
                        loader.load(stream, emoji.getGuid(), emoji.getPackageId());
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                frameInfo = (GifFrameInfo) DownloadStateStore.getInstance().get(emoji.getPackageId(), emoji.getGuid());
                if (frameInfo != null
                        && (frameInfo.getFrameCount() <= 0 || frameInfo.getFramePaths() == null
                        || frameInfo.getFramePaths().size() < frameInfo.getFrameCount()))
                    frameInfo = null;
            }
        }
    }

    /**
     * Bounds are set on every call, because currentFrame may be the static placeholder or a
     * drawable held by the cache.
     */
    public Drawable getDrawable() {
        if (emoji.isEmoji()) {
            currentFrame.setBounds(0, 0, this.emojiSize, this.emojiSize);
        } else {
            currentFrame.setBounds(0, 0, this.stickerSize, this.stickerSize);
        }
        return currentFrame;
    }

    /**
     * Static and holding a weak reference, so queued messages do not keep the drawable reachable.
     */
    private static class FrameHandler extends Handler {

        WeakReference<BQMMAnimatedGifDrawable> drawableRef;

        FrameHandler(BQMMAnimatedGifDrawable drawable) {
            this.drawableRef = new WeakReference<>(drawable);
        }

        @Override
        public void handleMessage(Message msg) {
            BQMMAnimatedGifDrawable drawable = drawableRef.get();
            if (drawable == null) {
                return;
            }
            // Only message 1001 is handled, and only when both the listener and the key are set.
            if (msg.what == 1001 && drawable.resourceListener != null && drawable.resourceKey != null) {
                drawable.resourceListener.onEmojiResourceLost(drawable.resourceKey);
            }
        }
    }
}
