/*
 * Callback that receives either the loaded emoji list or the Throwable raised when loading fails.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;

import java.util.List;

public interface EmojiLoadCallback {
    void onEmojisLoaded(List<Emoji> emojis);

    void onError(Throwable t);
}
