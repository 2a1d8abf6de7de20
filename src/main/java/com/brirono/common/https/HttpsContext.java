package com.brirono.common.https;

import android.content.Context;

/**
 * Where the server is and who is logged in. The server's base URL is the app's string setting "api_base_url",
 * read by {@link #init(Context)} at start; the token travels in each request's "token" header.
 */
public class HttpsContext {
    /** The base URL of the server, without a trailing "/". */
    public static String host;
    public static boolean isLogin;
    public static String account;
    public static String userToken;
    public static String userName;
    public static String password;
    public static String deviceId;

    public static void init(Context context) {
        int id = context.getResources().getIdentifier("api_base_url", "string", context.getPackageName());
        String url = context.getString(id);
        host = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
