package com.brirono.http;

/** Whether a user is logged in, as the OkHttp screens read it. */
public class LoginFlag {
    public static boolean loggedIn;
}
