package com.brirono.https;

/** Told on the main thread how a request sent through HttpClient went. */
public interface HttpResponseListener<T> {

    void onSucceed(int what, T result);

    void onFailed(int what, String msg);
}
