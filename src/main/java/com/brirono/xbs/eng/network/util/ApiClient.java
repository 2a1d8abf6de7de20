package com.brirono.xbs.eng.network.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brirono.common.https.HttpsContext;
import com.brirono.http.HttpCancelManager;
import com.brirono.http.callback.HttpCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Calls the server through OkHttp for the screens that read its answers themselves: url is relative to
 * HttpsContext.host (no leading "/"), the token goes in the "token" header, the callback runs on the main thread,
 * and each call is kept under its tag (the screen) for HttpCancelManager.
 */
public class ApiClient {
    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public void get(Object tag, String url, HttpCallback callback) {
        send(tag, url, "GET", null, callback);
    }

    public void request(Object tag, String url, HttpCallback callback) {
        send(tag, url, "GET", null, callback);
    }

    public void post(Object tag, String url, String json, HttpCallback callback) {
        send(tag, url, "POST", json, callback);
    }

    public void postJson(Object tag, String url, String json, HttpCallback callback) {
        send(tag, url, "POST", json, callback);
    }

    public void requestWithBody(Object tag, String url, String json, HttpCallback callback) {
        send(tag, url, "POST", json, callback);
    }

    public void put(Object tag, String url, String json, HttpCallback callback) {
        send(tag, url, "PUT", json, callback);
    }

    public void requestJson(Object tag, String url, String json, HttpCallback callback) {
        send(tag, url, "PUT", json, callback);
    }

    private void send(Object tag, String url, String method, String json, HttpCallback callback) {
        Request.Builder builder = new Request.Builder().url(HttpsContext.host + "/" + url)
                .method(method, json == null ? null : RequestBody.create(JSON, json));
        if (!TextUtils.isEmpty(HttpsContext.userToken)) {
            builder.header("token", HttpsContext.userToken);
        }
        Call call = client.newCall(builder.build());
        HttpCancelManager.getInstance().add(tag, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpCancelManager.getInstance().remove(tag, call);
                if (!call.isCanceled()) fail(call, null, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpCancelManager.getInstance().remove(tag, call);
                try (ResponseBody body = response.body()) {
                    String text = body.string();
                    if (call.isCanceled()) return;
                    if (response.isSuccessful()) {
                        onMain(() -> callback.onSuccess(text, call, response));
                    } else {
                        Response kept = response.newBuilder().body(ResponseBody.create(body.contentType(), text)).build();
                        fail(call, kept, new IOException("HTTP " + response.code()), callback);
                    }
                } catch (IOException e) {
                    if (!call.isCanceled()) fail(call, response, e, callback);
                }
            }
        });
    }

    private static void fail(Call call, Response response, Exception e, HttpCallback callback) {
        onMain(() -> {
            callback.onError(call, response, e);
            callback.onFailure(call, response, e);
        });
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
