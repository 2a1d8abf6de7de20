package com.ixdetec.bqmmplugin.rc.bqmmsdk.utils;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.IMessageParser;

import java.util.List;

/**
 * Splits a text into strings and the emojis written as [code] in it.
 */
public class DefaultMessageParser implements IMessageParser {

    @Override
    public List<Object> parse(String message, List<Emoji> emojilist) {
        return BQMMMessageHelper.parseMixedMsg(message, emojilist);
    }
}
