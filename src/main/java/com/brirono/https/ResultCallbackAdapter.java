package com.brirono.https;

import com.brirono.common.https.BaseResp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/** Hands a request's outcome to an HttpResponseListener: a 2xx answer as its result, anything else as a failure. */
public class ResultCallbackAdapter<T> implements OnResponseListener<T> {
    private final HttpResponseListener<T> listener;

    /** @param request the request whose outcome it reports */
    public ResultCallbackAdapter(Request<T> request, HttpResponseListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        if (response.responseCode() >= 200 && response.responseCode() < 300) {
            listener.onSucceed(what, response.get());
        } else {
            T result = response.get();
            listener.onFailed(what, result instanceof BaseResp ? ((BaseResp<?>) result).getReturnMsg()
                    : "HTTP " + response.responseCode());
        }
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        listener.onFailed(what, String.valueOf(response.getException()));
    }

    @Override
    public void onFinish(int what) {
    }
}
