package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;

import java.util.List;

/**
 * Told the emojis a preview (preload) tab got from the server for a package.
 */
public interface PreloadCallback {
    void onInitPreloadData(String packageGuid, List<Emoji> emojis);
}
