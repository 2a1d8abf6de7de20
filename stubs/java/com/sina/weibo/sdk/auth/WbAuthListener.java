package com.sina.weibo.sdk.auth;

/** Stand-in for the Weibo SDK's WbAuthListener (com.sina.weibo.sdk.auth): the answer to a sign-in. */
public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
