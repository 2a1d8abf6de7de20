package com.luck.picture.lib.model;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Stand-in for PictureConfig of PictureSelector 1.x (com.luck.picture.lib.model). There is no gallery or camera
 * here: the files "chosen on this machine" are those a test queued with {@link #pick}; opening the
 * gallery or the camera takes them from the queue, oldest first, and hands them to the callback on the main thread,
 * as the real picker does when its screen closes. An empty queue is a picker closed without a choice: no callback.
 * Previews show the picture, or play the video, in a full-screen dialog.
 */
public class PictureConfig {
    private static final PictureConfig INSTANCE = new PictureConfig();
    private static final Deque<String> PICKS = new ArrayDeque<>();
    private FunctionOptions options = new FunctionOptions.Builder().create();

    public interface OnSelectResultCallback {
        void onSelectSuccess(List<LocalMedia> resultList);

        void onSelectSuccess(LocalMedia media);
    }

    public static PictureConfig getInstance() {
        return INSTANCE;
    }

    /** Queues the paths of files on this machine that the next gallery or camera openings choose. */
    public static void pick(String... paths) {
        synchronized (PICKS) {
            for (String path : paths) PICKS.add(path);
        }
    }

    public PictureConfig init(FunctionOptions options) {
        this.options = options;
        return this;
    }

    public void openPhoto(Activity activity, OnSelectResultCallback callback) {
        FunctionOptions opts = options;
        List<LocalMedia> result = new ArrayList<>(opts.getSelectMedia());
        int room = opts.getSelectMode() == 2 ? 1 : opts.getMaxSelectNum() - result.size();
        List<LocalMedia> chosen = take(room, opts.getType());
        if (chosen.isEmpty()) return;
        result.addAll(chosen);
        deliver(callback, opts.getSelectMode() == 2 ? null : result, chosen.get(0));
    }

    public void startOpenCamera(Activity activity, OnSelectResultCallback callback) {
        FunctionOptions opts = options;
        List<LocalMedia> shot = take(1, opts.getType());
        if (shot.isEmpty()) return;
        List<LocalMedia> result = new ArrayList<>(opts.getSelectMedia());
        result.addAll(shot);
        deliver(callback, opts.getSelectMode() == 2 ? null : result, shot.get(0));
    }

    public void externalPicturePreview(Activity activity, int position, List<LocalMedia> medias) {
        if (medias == null || position < 0 || position >= medias.size()) return;
        LocalMedia media = medias.get(position);
        String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(activity).load(path).into(image);
        showFullScreen(activity, image);
    }

    public void externalPictureVideo(Activity activity, String path) {
        VideoView video = new VideoView(activity);
        video.setVideoPath(path);
        showFullScreen(activity, video);
        video.start();
    }

    private static void showFullScreen(Activity activity, android.view.View view) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /** Takes up to max queued files that exist, as media of the given type (2 = video, with its duration). */
    private static List<LocalMedia> take(int max, int type) {
        List<LocalMedia> chosen = new ArrayList<>();
        synchronized (PICKS) {
            while (chosen.size() < max && !PICKS.isEmpty()) {
                File file = new File(PICKS.poll());
                if (!file.isFile()) continue;
                LocalMedia media = new LocalMedia();
                media.setType(type);
                media.setPath(file.getAbsolutePath());
                media.setCompressPath(file.getAbsolutePath());
                if (type == 2) media.setDuration(durationOf(file));
                chosen.add(media);
            }
        }
        return chosen;
    }

    private static long durationOf(File video) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(video.getAbsolutePath());
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms);
        } catch (Exception e) {
            return 0;
        }
    }

    private static void deliver(OnSelectResultCallback callback, List<LocalMedia> list, LocalMedia single) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (list != null) {
                callback.onSelectSuccess(list);
            } else {
                callback.onSelectSuccess(single);
            }
        });
    }
}
