package com.brirono.common.https;

/** Told on the main thread how a request went: the answer, or the server's returnCode and returnMsg. */
public abstract class HttpListener<T> {

    public abstract void onSucceed(T response);

    public void onFailed(String code, String msg) {
    }
}
