package com.yanzhenjie.nohttp;

import java.util.LinkedHashMap;
import java.util.List;

/** Stand-in for NoHttp's Headers (com.yanzhenjie.nohttp): the headers of a response, name to values. */
public class Headers extends LinkedHashMap<String, List<String>> {

    public Headers(okhttp3.Headers headers) {
        super(headers.toMultimap());
    }
}
