/*
 * Binds one image load to one ImageView through fluent setters: a placeholder (a Drawable, or a
 * View shown in place of the image view), success and error actions, then load with a String code
 * for ImageLoader or an Integer resource id. All view work runs on the main thread, through a
 * Handler when load is called from another thread. A static map keeps the latest request per view
 * hash code. A newer, different request disables the older one, so a late result cannot overwrite
 * the view. The view is held weakly, and results for a collected view are dropped.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.ResourceLookup;

import java.lang.ref.WeakReference;

public class ImageViewRequest implements ImageLoader.LoadCallback {

    public ImageViewRequest(ImageView imageView) {
        target = new WeakReference<>(imageView);
        // The hash code is captured now, because the weakly held view may be gone when the result
        // arrives.
        viewId = imageView.hashCode();
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 100 reruns startLoad on the main thread for loads begun elsewhere.
            if (msg.what == 100) {
                startLoad();
            }
        }
    };


    private enum SourceType {
        UrlString, ResourceId
    }

    private WeakReference<ImageView> target;

    // the latest request per image view, keyed by the view's hash code
    private static final SparseArray<ImageViewRequest> pendingRequests = new SparseArray<>();

    /**
     * A Drawable is shown inside the image view. A View is made visible while the image view is
     * hidden, and the two are swapped back when the load ends.
     */
    private Object placeholder;

    private int viewId;

    private Object source;

    /**
     * This is set to false when a newer request for the same view takes over. Both callbacks then
     * ignore the result.
     */
    private boolean enabled = true;

    private boolean clearBeforeLoad = false;

    private ImageViewRequest.SourceType sourceType;

    private Runnable successAction;
    private Runnable errorAction;


    public ImageViewRequest setPlaceholderColor(int colorValue) {
        placeholder = new ColorDrawable(colorValue);
        return this;
    }

    public ImageViewRequest setPlaceholderEmoji(String emojiCode) {
        // The placeholder color is looked up by the emoji code as a resource name.
        return setPlaceholderColor(ResourceLookup.getColorByName(emojiCode));
    }

    public ImageViewRequest setPlaceholderEmoji(String emojiCode, int colorResId) {
        return setPlaceholderColor(ResourceLookup.getColor(emojiCode, colorResId));
    }

    public ImageViewRequest setPlaceholder(Drawable drawable) {
        placeholder = drawable;
        return this;
    }

    public ImageViewRequest setPlaceholderView(View view) {
        placeholder = view;
        return this;
    }

    /**
     * Shows the drawable if the image cannot be had.
     */
    public ImageViewRequest error(final Drawable drawable) {
        // This replaces any action set earlier with setOnError. Because onFailure runs it after
        // setting the load-fail image, this drawable is the one left showing.
        return setOnError(new Runnable() {
            @Override
            public void run() {
                ImageView imageView = target.get();
                if (imageView != null) {
                    imageView.setImageDrawable(drawable);
                }
            }
        });
    }

    public ImageViewRequest setOnSuccess(Runnable action) {
        successAction = action;
        return this;
    }

    public ImageViewRequest setOnError(Runnable action) {
        errorAction = action;
        return this;
    }


    /**
     * A String is treated as an emoji code and an Integer as a resource id.
     */
    public void load(Object objToLoad) {
        if (objToLoad instanceof String) {
            sourceType = SourceType.UrlString;
        } else if (objToLoad instanceof Integer) {
            sourceType = SourceType.ResourceId;
        }
        source = objToLoad;
        dispatchLoad();
    }

    private void dispatchLoad() {
        // Code already on the main thread loads at once. Other threads post message 100 to the
        // main-thread handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            startLoad();
        } else {
            handler.sendEmptyMessage(100);
        }
    }

    @Override
    public void onSuccess(Drawable drawable) {
        // Only a request still enabled removes the map entry, so a superseded request cannot
        // remove its successor.
        if (enabled) {
            pendingRequests.remove(viewId);
            ImageView imageView = target.get();
            if (imageView != null) {
                if (placeholder instanceof View) {
                    ((View) placeholder).setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                }
                imageView.setImageDrawable(drawable);
                if (successAction != null) {
                    successAction.run();
                }
            }
        }
    }

    @Override
    public void onFailure() {
        if (enabled) {
            pendingRequests.remove(viewId);
            ImageView imageView = target.get();
            if (imageView != null) {
                if (placeholder instanceof View) {
                    ((View) placeholder).setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                }
                // The built-in load-fail drawable is shown first, then the error action runs and
                // may replace it.
                imageView.setImageDrawable(ResourceLookup.getDrawable("bqmm_emoji_loadfail", null));
                if (errorAction != null) {
                    errorAction.run();
                }
            }
        }
    }

    private void startLoad() {
        ImageView imageView = target.get();

        if (imageView != null) {
            if (clearBeforeLoad) {
                imageView.setImageDrawable(null);
            }
            if (placeholder != null) {
                if (placeholder instanceof Drawable) {
                    imageView.setImageDrawable(((Drawable) placeholder));
                } else if (placeholder instanceof View) {
                    ((View) placeholder).setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                }
            }
            // A request for the same view, source type and the very same source object (compared
            // by reference, not equals) is treated as already running, so no new load starts. The
            // placeholder has already been applied above.
            ImageViewRequest preRequest = pendingRequests.get(viewId);
            if (!isSameRequest(preRequest)) {
                // an older request for the same view must not deliver its result any more
                if (preRequest != null) {
                    preRequest.enabled = false;
                }
                // Registering before loading matters, because a cache hit in loadImage calls
                // onSuccess at once, and onSuccess removes this entry.
                pendingRequests.put(viewId, this);
                switch (sourceType) {
                    case UrlString:
                        // The code serves as the cache key, with "CACHE" as the URL and priority
                        // 10.
                        ImageLoader.loadImage((String) source, "CACHE", 10, this);
                        break;
                    case ResourceId:
                        // A resource id is set synchronously, so the request leaves the map
                        // straight away and runs its success action itself.
                        imageView.setImageResource((Integer) source);
                        pendingRequests.remove(viewId);
                        if (placeholder instanceof View) {
                            ((View) placeholder).setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                        }
                        if (successAction != null) {
                            successAction.run();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public boolean isSameRequest(Object request) {
        boolean result = false;
        if (request != null && request instanceof ImageViewRequest) {
            ImageViewRequest preRequest = (ImageViewRequest) request;
            // Sources are compared with ==, so two equal but separate String objects count as
            // different requests.
            result = preRequest.sourceType == sourceType && preRequest.source == source && preRequest.viewId == viewId;
        }
        return result;
    }
}
