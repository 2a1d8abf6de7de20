/*
 * Runs HTTP GET and POST calls on a small thread pool and hands each result back on the Android
 * main thread. A task built by createTask calls HttpUtil on a pool thread and packs the response
 * text or the thrown exception, together with the caller's callback, into a Message Bundle. It
 * sends that message to resultHandler, which calls onSuccess or onError on the main looper. One
 * shared instance comes from getInstance.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.net;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpWorker {
    private static HttpWorker instance;

    /** CPU 核心数 */
    private final int cpuCount = Runtime.getRuntime().availableProcessors();
    /** 维持线程池中的线程数量 */
    private final int corePoolSize = 3;
    /** 允许创建的最大线程数量 */
    private final int maxPoolSize = 3;
    /** 活动线程超时时间，超时后线程被回收 */
    private final int keepAliveSeconds = 1;
    /** 存储线程池线程任务 */
    @SuppressLint("NewApi")
    private final BlockingDeque<Runnable> taskQueue = new LinkedBlockingDeque<>(128);

    /**
     * Values of Message.what that tell resultHandler which callback method to call.
     */
    private final int MSG_SUCCESS = 100;
    private final int MSG_ERROR = 101;

    /**
     * Bundle keys under which a task stores the response text, the caller's callback and any
     * failure.
     */
    private final String KEY_RESPONSE_STRING = "response_string";
    private final String KEY_RESPONSE_CALLBACK = "response_callback";
    private final String KEY_RESPONSE_THROWABLE = "response_throwable";

    private ThreadPoolExecutor executor;
    /**
     * Bound to the main looper, so every HttpCallback method runs on the UI thread no matter which
     * pool thread finished the request.
     */
    private Handler resultHandler = new Handler(Looper.getMainLooper()) {

        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {

            Bundle data = msg.getData();
            if (null == data) {
                return;
            }

            // The callback travels in the Bundle through putSerializable, which is why
            // HttpCallback extends Serializable.
            HttpCallback callback = (HttpCallback) data.getSerializable(KEY_RESPONSE_CALLBACK);
            switch (msg.what) {
                case MSG_SUCCESS:
                    callback.onSuccess(data.getString(KEY_RESPONSE_STRING, ""));
                    break;
                case MSG_ERROR:

                    Throwable throwable = (Throwable) data.getSerializable(KEY_RESPONSE_THROWABLE);

                    // An error message without a throwable is dropped, and the callback is then
                    // not notified at all.
                    if (null != throwable) {
                        callback.onError(throwable);
                    }

                    break;
            }
        }
    };

    /**
     * Core and maximum sizes are both 3, so at most three requests run at once and the rest wait
     * in a queue bounded at 128. When the queue is full, ThreadPoolExecutor's default policy makes
     * execute throw RejectedExecutionException back to the caller.
     */
    private HttpWorker() {
        //创建线程
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS, taskQueue);
    }

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static HttpWorker getInstance() {
        if (null == instance) {

            instance = new HttpWorker();
        }
        return instance;
    }

    public void executeGet(String url, Map<String, String> params, HttpCallback callback) {

        // Returns at once; HttpUtil.getWithParams runs later on a pool thread.
        executor.execute(createTask(url, params, true, callback));
    }

    public void executePost(String url, String body, HttpCallback callback) {

        executor.execute(createTask(url, body, false, callback));
    }

    /**
     * Param is cast back to a Map for GET or a String for POST, so callers must pass the type that
     * matches isGet.
     */
    private Runnable createTask(final String url, final Object param, final boolean isGet,
                                final HttpCallback callback) {

        return new Runnable() {
            @Override
            public void run() {
                // Obtaining the message with the handler sets its target, so sendToTarget below
                // delivers it to resultHandler.
                Message message = Message.obtain(resultHandler);
                Bundle bundle = new Bundle();

                try {

                    String response = null;
                    if (isGet) {
                        response = HttpUtil.getWithParams(url, (Map<String, String>) param);
                    }
                    else {
                        response = HttpUtil.post(url, (String) param);
                    }
                    if (null != response) {
                        message.what = MSG_SUCCESS;
                        bundle.putString(KEY_RESPONSE_STRING, response);
                    }
                    else {
                        // A null response from HttpUtil becomes an error with a generic exception
                        // instead of a success.
                        message.what = MSG_ERROR;
                        bundle.putSerializable(KEY_RESPONSE_THROWABLE, new Exception("HttpRequest error"));
                    }
                }
                catch (Exception e) {

                    message.what = MSG_ERROR;
                    Throwable throwable = e;
                    bundle.putSerializable(KEY_RESPONSE_THROWABLE, throwable);
                }

                // The callback is attached on every path, success or failure, before the message
                // is sent.
                bundle.putSerializable(KEY_RESPONSE_CALLBACK, callback);
                message.setData(bundle);
                message.sendToTarget();
            }
        };
    }

    public interface HttpCallback extends Serializable {

        void onSuccess(String response);

        void onError(Throwable throwable);
    }
}
