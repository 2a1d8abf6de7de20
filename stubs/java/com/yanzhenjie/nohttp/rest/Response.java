package com.yanzhenjie.nohttp.rest;

/** Stand-in for NoHttp's Response (com.yanzhenjie.nohttp.rest): the HTTP status, the parsed result or the failure. */
public class Response<T> {
    private final int code;
    private final T result;
    private final Exception exception;

    Response(int code, T result, Exception exception) {
        this.code = code;
        this.result = result;
        this.exception = exception;
    }

    public int responseCode() {
        return code;
    }

    public T get() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
