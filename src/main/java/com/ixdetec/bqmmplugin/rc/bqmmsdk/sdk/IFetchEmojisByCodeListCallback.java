package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;

import java.util.List;

/**
 * Callback passed through BQMM.fetchEmojisByCodeList to EmojiCodeFetcher, receiving the emojis or
 * an error.
 */
public interface IFetchEmojisByCodeListCallback {
    public void onSuccess(List<Emoji> emojis);
    public void onError(Throwable e);
}
