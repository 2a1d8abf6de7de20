package com.brirono.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work off the main thread (network work and other background work on separate pools) and back on it. */
public class ThreadManager {
    private static final ExecutorService network = Executors.newFixedThreadPool(3, ThreadManager::daemon);
    private static final ExecutorService sub = Executors.newSingleThreadExecutor(ThreadManager::daemon);

    public static void executeOnNetWorkThread(Runnable runnable) {
        network.execute(runnable);
    }

    public static void executeOnSubThread(Runnable runnable) {
        sub.execute(runnable);
    }

    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    }
}
