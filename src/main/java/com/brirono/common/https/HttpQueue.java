package com.brirono.common.https;

import android.text.TextUtils;

import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/** The app's one queue of server requests and downloads; callbacks come on the main thread. */
public class HttpQueue {
    private static HttpQueue instance;
    private final RequestQueue requestQueue = new RequestQueue(3);
    private final DownloadQueue downloadQueue = new DownloadQueue(2);

    public static synchronized HttpQueue getInstance() {
        if (instance == null) {
            instance = new HttpQueue();
        }
        return instance;
    }

    public <T> void request(Request<T> request, HttpListener<T> listener) {
        request(request, new HttpResponseListener<>(null, request, listener));
    }

    /** Sends the request with the user's token, if any, in the "token" header. */
    public <T> void request(Request<T> request, HttpResponseListener<T> listener) {
        if (!TextUtils.isEmpty(HttpsContext.userToken)) {
            request.addHeader("token", HttpsContext.userToken);
        }
        requestQueue.add(0, request, listener);
    }

    public void download(int what, DownloadRequest request, DownloadListener listener) {
        downloadQueue.add(what, request, listener);
    }

    /** Cancels the requests sent with this sign: their listeners hear nothing more. */
    public void cancelRequestSign(Object sign) {
        requestQueue.cancelBySign(sign);
    }
}
