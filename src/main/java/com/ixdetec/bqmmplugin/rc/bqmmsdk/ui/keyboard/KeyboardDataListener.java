package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;

import java.util.List;

/**
 * Told the emojis a package tab read from the database, so a tab made again need not read them.
 */
public interface KeyboardDataListener {
    void onInitFaceData(String packageGuid, List<Emoji> emojis);
}
