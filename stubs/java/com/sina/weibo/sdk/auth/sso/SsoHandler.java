package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso). There is no Weibo client here: a sign-in
 * answers onFailure "Weibo not available" on the main thread; no token is ever made up. Only a test's own call to
 * {@link #answerNext} makes the next sign-in answer onSuccess with the account it gives. Since no Weibo screen is
 * ever opened, no activity result is Weibo's.
 */
public class SsoHandler {
    private static final Deque<String> ACCOUNTS = new ArrayDeque<>();
    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Makes the next authorize (of any SsoHandler) answer the Weibo account, signed in for a day; its token is the
     * account itself (the XBS backend replacement has no Weibo to ask whose a token is).
     */
    public static void answerNext(String account) {
        synchronized (ACCOUNTS) {
            ACCOUNTS.add(account);
        }
    }

    public void authorize(WbAuthListener listener) {
        String account;
        synchronized (ACCOUNTS) {
            account = ACCOUNTS.poll();
        }
        if (account == null) {
            WbConnectErrorMessage error = new WbConnectErrorMessage("not_available", "Weibo not available");
            new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(error));
            return;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken(account);
        token.setExpiresTime(System.currentTimeMillis() + 24 * 3600 * 1000L);
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(token));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
