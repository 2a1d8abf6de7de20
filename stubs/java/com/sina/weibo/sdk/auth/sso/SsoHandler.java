package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

/**
 * Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso). There is no Weibo client here: a sign-in
 * answers onFailure "Weibo not available" on the main thread; no token is ever made up, and since no Weibo screen is
 * ever opened, no activity result is Weibo's.
 */
public class SsoHandler {
    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        WbConnectErrorMessage error = new WbConnectErrorMessage("not_available", "Weibo not available");
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(error));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
