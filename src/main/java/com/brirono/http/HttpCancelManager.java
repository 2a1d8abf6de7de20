package com.brirono.http;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;

/** Keeps the running OkHttp calls by the tag (a screen) that made them, to cancel them when it goes. */
public class HttpCancelManager {
    private static final HttpCancelManager instance = new HttpCancelManager();
    private final Map<Object, List<Call>> calls = new WeakHashMap<>();

    public static HttpCancelManager getInstance() {
        return instance;
    }

    public synchronized void add(Object tag, Call call) {
        List<Call> list = calls.get(tag);
        if (list == null) {
            list = new ArrayList<>();
            calls.put(tag, list);
        }
        list.add(call);
    }

    public synchronized void remove(Object tag, Call call) {
        List<Call> list = calls.get(tag);
        if (list != null) list.remove(call);
    }

    public synchronized void cancelTag(Object tag) {
        List<Call> list = calls.remove(tag);
        if (list != null) {
            for (Call call : list) call.cancel();
        }
    }
}
