// Stand-in for RongCloud IM's io.rong.imkit.emoticon.AndroidEmoji: the kit's emoji set. The kit draws the emoji
// characters of a text with its own pictures; those pictures are not here, so each emoji stays the character the
// system font draws.
package io.rong.imkit.emoticon;

import android.text.Spannable;

public class AndroidEmoji {

    /** Makes the emojis of the text show: here, as the system font draws them. */
    public static void ensure(Spannable spannable) {
    }
}
