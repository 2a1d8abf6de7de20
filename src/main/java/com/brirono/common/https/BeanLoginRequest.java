package com.brirono.common.https;

import com.yanzhenjie.nohttp.RequestMethod;

/** A login request: POSTs the credential (a code, an OAuth token) as the form param "password". */
public class BeanLoginRequest<T> extends BeanRequest<T> {

    public BeanLoginRequest(String url, String credential, Class<T> clazz) {
        super(url, RequestMethod.POST, clazz);
        add("password", credential);
    }
}
