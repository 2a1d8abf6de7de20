package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

/**
 * Stand-in for NoHttp's RequestQueue (com.yanzhenjie.nohttp.rest): runs requests on its own threads through
 * OkHttp and tells each listener on the main thread; a cancelled request tells nothing.
 */
public class RequestQueue {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final ExecutorService executor;
    private final List<Request<?>> running = new CopyOnWriteArrayList<>();

    public RequestQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize, runnable -> {
            Thread thread = new Thread(runnable, "NoHttp");
            thread.setDaemon(true);
            return thread;
        });
    }

    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        running.add(request);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (!request.canceled) listener.onStart(what);
        });
        executor.execute(() -> {
            if (request.canceled) {
                running.remove(request);
                return;
            }
            Response<T> response = request.execute(CLIENT);
            main.post(() -> {
                running.remove(request);
                if (request.canceled) return;
                if (response.getException() == null) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
                listener.onFinish(what);
            });
        });
    }

    public void cancelBySign(Object sign) {
        for (Request<?> request : running) {
            if (request.hasSign(sign)) request.cancel();
        }
    }
}
