package com.sina.weibo.sdk.share;

/** Stand-in for the Weibo SDK's WbShareCallback (com.sina.weibo.sdk.share): the answer to a share. */
public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
