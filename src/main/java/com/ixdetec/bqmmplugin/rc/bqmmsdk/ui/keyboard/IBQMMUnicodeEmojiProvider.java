/*
 * Maps a Unicode code point to a drawable so emoji can be drawn from code points.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

import android.graphics.drawable.Drawable;

public interface IBQMMUnicodeEmojiProvider {
    /**
     * 从unicode编码获取图片资源
     */
    public abstract Drawable getDrawableFromCodePoint(int unicode);
}
