package com.brirono.http.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Told on the main thread how an ApiClient call went. On failure both onError and onFailure are called (the
 * screens override one of them); response is null when no answer came, its body stays readable.
 */
public abstract class HttpCallback {

    public abstract void onSuccess(String body, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }

    public void onFailure(Call call, Response response, Exception e) {
    }
}
