package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for NoHttp's DownloadQueue (com.yanzhenjie.nohttp.download): streams each file through OkHttp into a
 * ".part" file, renamed when complete, and reports start, progress (0-100), finish, error on the main thread.
 */
public class DownloadQueue {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final ExecutorService executor;

    public DownloadQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize, runnable -> {
            Thread thread = new Thread(runnable, "NoHttp");
            thread.setDaemon(true);
            return thread;
        });
    }

    public void add(int what, DownloadRequest request, DownloadListener listener) {
        executor.execute(() -> {
            try {
                download(what, request, listener);
            } catch (Exception e) {
                post(() -> listener.onDownloadError(what, e));
            }
        });
    }

    private void download(int what, DownloadRequest request, DownloadListener listener) throws IOException {
        File file = request.file;
        if (file.exists()) {
            if (!request.isDeleteOld) {
                post(() -> listener.onFinish(what, file.getAbsolutePath()));
                return;
            }
            file.delete();
        }
        file.getParentFile().mkdirs();
        File part = new File(file.getPath() + ".part");
        long range = request.isRange && part.exists() ? part.length() : 0;
        if (!request.isRange) part.delete();
        Request.Builder builder = new Request.Builder().url(request.url).method(request.method.name(), null);
        if (range > 0) builder.header("Range", "bytes=" + range + "-");
        try (Response response = CLIENT.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + request.url);
            boolean resumed = range > 0 && response.code() == 206;
            long start = resumed ? range : 0;
            long length = response.body().contentLength();
            long all = length < 0 ? -1 : start + length;
            Headers headers = new Headers(response.headers());
            post(() -> listener.onStart(what, resumed, start, headers, all));
            byte[] buffer = new byte[8192];
            long done = start;
            long begin = System.currentTimeMillis();
            int lastProgress = -1;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part, resumed)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    int progress = all > 0 ? (int) (done * 100 / all) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        long count = done;
                        long speed = (done - start) * 1000 / Math.max(1, System.currentTimeMillis() - begin);
                        post(() -> listener.onProgress(what, progress, count, speed));
                    }
                }
            }
        }
        if (!part.renameTo(file)) throw new IOException("cannot write " + file);
        post(() -> listener.onFinish(what, file.getAbsolutePath()));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
