package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

/** Stand-in for the Weibo SDK's Oauth2AccessToken (com.sina.weibo.sdk.auth): a token and when it expires. */
public class Oauth2AccessToken {
    private String token = "";
    private long expiresTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** Expiry, milliseconds since the epoch. */
    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }
}
