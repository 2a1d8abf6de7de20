package com.tencent.connect.common;

/** Stand-in for the QQ SDK's Constants (com.tencent.connect.common): request codes and sign-in answer keys. */
public class Constants {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_APPBAR = 10102;
    public static final String PARAM_ACCESS_TOKEN = "access_token";
    public static final String PARAM_EXPIRES_IN = "expires_in";
    public static final String PARAM_OPEN_ID = "openid";
}
