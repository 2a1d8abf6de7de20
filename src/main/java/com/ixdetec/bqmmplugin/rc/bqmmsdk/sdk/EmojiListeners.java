/*
 * Holds the callback interface through which a tapped emoji is handed to the listener.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;

/**
 * 表情点击监听
 */
public class EmojiListeners {
    public interface OnEmojiClickListener {
        void onEmojiClick(Emoji emoji);
    }
}
