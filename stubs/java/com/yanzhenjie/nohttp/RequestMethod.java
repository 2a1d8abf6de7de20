package com.yanzhenjie.nohttp;

/** Stand-in for NoHttp's RequestMethod (com.yanzhenjie.nohttp): the HTTP verbs the app sends. */
public enum RequestMethod {
    GET, POST, PUT
}
