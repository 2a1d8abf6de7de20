package com.yanzhenjie.nohttp.rest;

/** Stand-in for NoHttp's CacheMode (com.yanzhenjie.nohttp.rest): read the last good answer when the network fails. */
public enum CacheMode {
    REQUEST_NETWORK_FAILED_READ_CACHE
}
