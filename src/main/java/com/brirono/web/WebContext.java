package com.brirono.web;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * 网页内核初始化，在 Application.onCreate 中调用一次
 */
public class WebContext {

    public WebContext() {
    }

    public void init(Context ctx) {
        CookieManager.getInstance().setAcceptCookie(true);
    }
}
