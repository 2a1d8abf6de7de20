package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;

import java.util.List;

/**
 * Splits a message into parts using known emojis; BQMM falls back to DefaultMessageParser.
 */
public interface IMessageParser {
	List<Object> parse(String message, List<Emoji> emojilist);
}
