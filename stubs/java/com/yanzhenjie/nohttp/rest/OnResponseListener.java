package com.yanzhenjie.nohttp.rest;

/** Stand-in for NoHttp's OnResponseListener (com.yanzhenjie.nohttp.rest): told on the main thread how a request went. */
public interface OnResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
