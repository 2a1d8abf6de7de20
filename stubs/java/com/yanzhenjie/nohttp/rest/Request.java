package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * Stand-in for NoHttp's Request (com.yanzhenjie.nohttp.rest; the release build's ProGuard named it rest.c and
 * rest.d): one HTTP call, its URL grown by path segments, its params, headers and JSON body; run by RequestQueue
 * through OkHttp and turned into a Result by parseResponse.
 */
public abstract class Request<Result> {
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    private final StringBuilder url;
    private final RequestMethod method;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String jsonBody;
    private CacheMode cacheMode;
    private Object cancelSign;
    private volatile Call call;
    volatile boolean canceled;

    public Request(String url, RequestMethod method) {
        this.url = new StringBuilder(url);
        this.method = method;
    }

    public Request<Result> path(int value) {
        return path(String.valueOf(value));
    }

    /** Appends "/value" to the URL (one slash between); a blank value is skipped. */
    public Request<Result> path(String value) {
        if (value != null && !value.trim().isEmpty()) {
            if (url.charAt(url.length() - 1) != '/') url.append('/');
            url.append(value.trim());
        }
        return this;
    }

    public void add(String key, String value) {
        params.put(key, value);
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void setDefineRequestBodyForJson(String json) {
        jsonBody = json;
    }

    public void setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
    }

    public void setCancelSign(Object sign) {
        cancelSign = sign;
    }

    public abstract Result parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception;

    boolean hasSign(Object sign) {
        return sign != null && sign == cancelSign;
    }

    public void cancel() {
        canceled = true;
        Call c = call;
        if (c != null) c.cancel();
    }

    /** Runs the call (on the caller's thread); a network failure reads the cached answer when the cache mode says so. */
    Response<Result> execute(OkHttpClient client) {
        int code = 0;
        String cacheKey = method + " " + url + " " + params + " " + jsonBody;
        try {
            call = client.newCall(build());
            try (okhttp3.Response response = call.execute()) {
                code = response.code();
                Headers responseHeaders = new Headers(response.headers());
                byte[] bytes = response.body().bytes();
                if (cacheMode != null && response.isSuccessful()) CACHE.put(cacheKey, bytes);
                return new Response<>(code, parseResponse(responseHeaders, bytes), null);
            }
        } catch (IOException e) {
            byte[] cached = cacheMode == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE ? CACHE.get(cacheKey) : null;
            if (cached != null && !canceled) {
                try {
                    return new Response<>(200, parseResponse(null, cached), null);
                } catch (Exception parseError) {
                    return new Response<>(0, null, parseError);
                }
            }
            return new Response<>(code, null, e);
        } catch (Exception e) {
            return new Response<>(code, null, e);
        }
    }

    private okhttp3.Request build() {
        HttpUrl.Builder httpUrl = HttpUrl.get(url.toString()).newBuilder();
        RequestBody body = null;
        if (jsonBody != null) {
            body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonBody);
        } else if (method != RequestMethod.GET) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
            body = form.build();
        } else {
            for (Map.Entry<String, String> e : params.entrySet()) httpUrl.addQueryParameter(e.getKey(), e.getValue());
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(httpUrl.build()).method(method.name(), body);
        for (Map.Entry<String, String> e : headers.entrySet()) builder.header(e.getKey(), e.getValue());
        return builder.build();
    }
}
