/*
 * Turns emoji codes into Drawables. It checks the in-memory cache first; otherwise ImageManager
 * resolves the code and URL to a local file, which is decoded on a pool of eight threads. Results
 * are delivered on the main thread through the singleton Handler, using message 200 for a decoded
 * image, 201 for a failed decode and 202 for an ImageManager failure. pendingCallbacks, locked on
 * itself, gathers every caller waiting on the same path, so one decode serves them all. A failed
 * decode is retried after a short random delay before all waiting callers are failed.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.ImageManager;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader extends Handler {

    /**
     * Every message is sent to this one instance, which is bound to the main looper, so callbacks
     * run on the main thread.
     */
    private static final ImageLoader instance = new ImageLoader();

    private static final ExecutorService executor = Executors.newFixedThreadPool(8);

    // callbacks waiting for the same file path, so each file is decoded only once
    private static final Map<String, List<LoadCallback>> pendingCallbacks = new HashMap<>();


    /**
     * Constructor
     */
    public ImageLoader() {
        super(Looper.getMainLooper());
    }

    public static ImageViewRequest load(ImageView imageView) {
        return new ImageViewRequest(imageView);
    }

    /**
     * The lookup is by code. BitmapLoadTask stores each decoded image under both its path and its
     * code, so a later request for the same code hits here.
     */
    public static Drawable getCachedDrawable(String code) {
        return BQMMBitmapCache.getInstance().getDrawable(code);
    }

    /**
     * On a cache hit, onSuccess runs at once on the caller's thread. Every other outcome arrives
     * later on the main thread.
     */
    public static void loadImage(final String code, String url, int priority, final LoadCallback callback) {
        Drawable drawable = getCachedDrawable(code);
        if (drawable != null) {
            callback.onSuccess(drawable);
        } else {
            ImageManager.loadImageWithPriority(code, url, priority, new ImageManager.LoadCallback() {
                @Override
                public void onSuccess(String path) {
                    // The first caller for a path creates the list and starts the decode. Later
                    // callers only join the list. The list is removed once the final outcome is
                    // delivered, so a later request for that path starts a new decode.
                    synchronized (pendingCallbacks) {
                        if (pendingCallbacks.containsKey(path)) {
                            pendingCallbacks.get(path).add(callback);
                        } else {
                            List<LoadCallback> callbacks = new ArrayList<>();
                            callbacks.add(callback);
                            pendingCallbacks.put(path, callbacks);
                            executor.execute(new BitmapLoadTask(path, code));
                        }
                    }
                }

                @Override
                public void onFail() {
                    // An ImageManager failure skips pendingCallbacks and fails only this caller.
                    Message msg = new Message();
                    msg.what = 202;
                    msg.obj = callback;
                    instance.sendMessage(msg);
                }
            });
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
                BitmapLoadTask loadTask = (BitmapLoadTask) msg.obj;
                synchronized (pendingCallbacks) {
                    // This runs on the main thread under the same lock, so no new caller can join
                    // the list between delivery and removal.
                    for (LoadCallback callback : pendingCallbacks.get(loadTask.path)) {
                        callback.onSuccess(loadTask.drawable);
                    }
                    pendingCallbacks.remove(loadTask.path);
                }
                break;
            case 201:
                loadTask = (BitmapLoadTask) msg.obj;
                // retry decoding up to three times before reporting failure
                if (loadTask.attempts < 3) {
                    executor.execute(loadTask);
                } else {
                    synchronized (pendingCallbacks) {
                        for (LoadCallback callback : pendingCallbacks.get(loadTask.path)) {
                            callback.onFailure();
                        }
                        pendingCallbacks.remove(loadTask.path);
                    }
                }
                break;
            case 202:
                ((LoadCallback) msg.obj).onFailure();
                break;
        }
    }

    public static class BitmapLoadTask implements Runnable {

        public BitmapLoadTask(@NonNull String path, @Nullable String code) {
            this.path = path;
            this.key = code;
        }

        private BitmapDrawable drawable;
        /**
         * Starting at -1 makes the first run 0. A failure is retried at 0, 1 and 2, so a file is
         * decoded up to four times before the callers are failed.
         */
        private int attempts = -1;
        private String path;
        private String key;

        @Override
        public void run() {
            attempts++;
            Message msg = new Message();
            msg.obj = this;
            // decodeFile returns null for a missing or unreadable file, which leads to the retry
            // path.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                drawable = new BitmapDrawable(BQMM.getInstance().getApplicationContext().getResources(), bitmap);
                BQMMBitmapCache.getInstance().addImageToCache(path, drawable);
                if (key != null) {
                    BQMMBitmapCache.getInstance().addImageToCache(key, drawable);
                }
                msg.what = 200;
                instance.sendMessage(msg);
            } else {
                msg.what = 201;
                // The retry is delayed by 50 to 149 ms: nextInt(100) gives 0 to 99, and 50 is
                // added.
                instance.sendMessageDelayed(msg, new Random().nextInt(100) + 50);
            }
        }
    }

    public interface LoadCallback {
        void onSuccess(Drawable drawable);

        void onFailure();
    }


}
