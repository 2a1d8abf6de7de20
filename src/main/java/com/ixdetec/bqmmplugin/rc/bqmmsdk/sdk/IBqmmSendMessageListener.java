package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;

import java.util.List;

/**
 * Host callback that BQMM stores; receives outgoing mixed text-and-emoji lists or a single emoji.
 */
public interface IBqmmSendMessageListener{

	void onSendMixedMessage(List<Object> strings, boolean b);

	void onSendFace(Emoji emoji);
}
