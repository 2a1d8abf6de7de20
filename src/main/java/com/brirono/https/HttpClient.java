package com.brirono.https;

import android.text.TextUtils;

import com.brirono.common.https.HttpsContext;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/** A queue of requests that report to HttpResponseListeners, with the user's token in the "token" header. */
public class HttpClient {
    private static final HttpClient instance = new HttpClient();
    private final RequestQueue queue = new RequestQueue(2);

    public static HttpClient getInstance() {
        return instance;
    }

    public <T> void add(int what, Request<T> request, ResultCallbackAdapter<T> listener) {
        if (!TextUtils.isEmpty(HttpsContext.userToken)) {
            request.addHeader("token", HttpsContext.userToken);
        }
        queue.add(what, request, listener);
    }

    public void cancelBySign(Object sign) {
        queue.cancelBySign(sign);
    }
}
