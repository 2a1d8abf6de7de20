// Stand-in for RongCloud IM's io.rong.imkit.emoticon.AndroidEmoji, which swaps emoji characters for RongCloud's
// emoji images. The stand-in has no emoji images of its own: the text keeps the emoji characters, which the
// system font draws.
package io.rong.imkit.emoticon;

import android.text.Spannable;

public class AndroidEmoji {
    public static void ensure(Spannable spannable) {
    }
}
