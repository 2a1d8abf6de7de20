/*
 * Callbacks through which BQMMKeyboard tells its host about emoji selection, long press, delete
 * and package choice.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;

public interface KeyboardListener {
    /**
     * 选中表情
     */
    public void onEmojiSelected(Emoji emoji);

    void onEmojiLongPressed(Emoji emoji);

    /**
     * 点击删除按钮
     */
    public void onDeleteClicked();

    /**
     * 点击表情包
     */
    public void onPackageSelected(String guid);
}
