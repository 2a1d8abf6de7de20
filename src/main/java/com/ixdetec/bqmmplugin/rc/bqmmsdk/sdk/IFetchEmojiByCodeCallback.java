package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;

/**
 * Receives either one fetched Emoji or the error that stopped the fetch.
 */
public interface IFetchEmojiByCodeCallback {
	public void onSuccess(Emoji emoji);
	public void onError(Throwable e);
}
