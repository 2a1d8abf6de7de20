package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.common.Constants;

import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the QQ SDK's Tencent (com.tencent.tauth). There is no QQ client here: sign-in and share answer
 * onError with "QQ not available" on the main thread, as the real SDK does when it cannot reach QQ; no identity is
 * ever made up. Only a test's own call to {@link #answerNext} makes the next sign-in answer onComplete with the
 * account it gives. Since no QQ screen is ever opened, no activity result is QQ's to handle.
 */
public class Tencent {
    /** errorCode of the answer: QQ client not available. */
    private static final int ERROR_NOT_AVAILABLE = -6;

    private static final Deque<String> ACCOUNTS = new ArrayDeque<>();
    private final String appId;
    private String accessToken;
    private String expiresIn;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Makes the next login (of any Tencent) answer the QQ account openId, signed in for a day; its access token is
     * the openId itself (the XBS backend replacement has no QQ to ask whose a token is).
     */
    public static void answerNext(String openId) {
        synchronized (ACCOUNTS) {
            ACCOUNTS.add(openId);
        }
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        String openId;
        synchronized (ACCOUNTS) {
            openId = ACCOUNTS.poll();
        }
        if (openId == null) {
            notAvailable(listener, "login");
            return -1;
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put(Constants.PARAM_OPEN_ID, openId);
        answer.put(Constants.PARAM_ACCESS_TOKEN, openId);
        answer.put(Constants.PARAM_EXPIRES_IN, "86400");
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(new JSONObject(answer)));
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notAvailable(listener, "share " + params.getString("targetUrl"));
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private void notAvailable(IUiListener listener, String what) {
        UiError error = new UiError(ERROR_NOT_AVAILABLE, "QQ not available", "app " + appId + ": " + what);
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(error));
    }
}
