package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo SDK's WeiboMultiMessage (com.sina.weibo.sdk.api): a message to share. */
public class WeiboMultiMessage {
    public BaseMediaObject mediaObject;
}
