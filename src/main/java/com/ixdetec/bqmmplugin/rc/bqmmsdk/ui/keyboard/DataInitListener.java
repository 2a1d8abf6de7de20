package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;

import java.util.List;

/**
 * Told the packages the recommend page got from the server.
 */
public interface DataInitListener {
    void onInitDataFinish(List<EmojiPackage> packages);
}
