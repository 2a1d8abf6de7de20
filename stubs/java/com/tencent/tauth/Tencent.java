package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the QQ SDK's Tencent (com.tencent.tauth). There is no QQ client here: sign-in and share answer
 * onError with "QQ not available" on the main thread, as the real SDK does when it cannot reach QQ; no identity is
 * ever made up. Since no QQ screen is ever opened, no activity result is QQ's to handle.
 */
public class Tencent {
    /** errorCode of the answer: QQ client not available. */
    private static final int ERROR_NOT_AVAILABLE = -6;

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

    public int login(Activity activity, String scope, IUiListener listener) {
        notAvailable(listener, "login");
        return -1;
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
