/*
 * Builds picker entries from a replaceable static table of Unicode code points, and overlays image
 * spans on the emoji characters found in editable text. applyEmojiSpans walks a range of the text
 * and rebuilds supplementary code points from surrogate pairs. For each code point it asks the
 * shared BQMM unicode emoji provider for a drawable, and when one exists it scales it to the
 * paint's text size and attaches an EmojiImageSpan over the one or two chars.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.EmojiImageSpan;

import java.util.ArrayList;
import java.util.List;

public class EmojiUtils {
	/**
	 * Code points in list order; duplicates are kept, and each one yields its own Emoji.
	 */
	private static int[] emojiCodePoints = { 128516, 128513, 128514, 128524,
		128519, 128521, 128522, 128515, 128518, 128525, 128538,
		128536, 128540, 128541, 128523, 128526, 128527, 128566,
		128528, 128530, 128563, 128542, 128543, 128545, 128532,
		128547, 128534, 128513, 128558, 128561, 128552, 128560,
		128559, 128551, 128549, 128554, 128531, 128557, 128547,
		128567, 128564, 128128, 128125, 128584, 128585, 128586,
		128018, 128079, 128077, 128078, 128074, 128076, 128170,
		128591, 128583, 128581, 128111, 128133, 128068, 128132,
		128064, 128157, 128176, 127874, 127867, 127848, 9749,
		128169, 128123, 10084, 128148, 128142, 128081, 128163,
		128162, 128166, 128168, 128262, 127925, 128138 };

	/**
	 * Stores the caller's array by reference, so later getEmojiList calls and any edits the caller
	 * makes to that array both show up; a null array makes getEmojiList throw on length.
	 */
	public static void setEmojiCodePoints(int[] emojiCodePoints) {
		EmojiUtils.emojiCodePoints = emojiCodePoints;
	}

	/**
	 * Character.toChars returns two chars for values above 0xFFFF, such as 128516, and one char
	 * for smaller values such as 9749.
	 */
	private static String codePointToString(int codePoint) {
		return new String(Character.toChars(codePoint));
	}

	public static List<Emoji> getEmojiList() {
		List<Emoji> emojiList = new ArrayList<Emoji>();
		int emojiLength = emojiCodePoints.length;
		for (int i = 0; i < emojiLength; i++) {
			Emoji emoji = new Emoji();
			emoji.setEmoCode(codePointToString(emojiCodePoints[i]));
			emojiList.add(emoji);
		}
		return emojiList;
	}

	/**
	 * start and end index into span, and spans are set at absolute positions (start plus the
	 * offset within the range).
	 */
	public static void applyEmojiSpans(Spannable span, int start, int end,
			Paint paint) {

		// Without a provider there is nothing to draw, so the text is left unchanged.
		if (BQMM.getInstance().getUnicodeEmojiProvider()==null){
			return;
		}

		CharSequence charSequence = span.subSequence(start, end);
		char[] chars = charSequence.toString().toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// A high surrogate is handled when its low half is reached, so the span can cover both
			// chars.
			if (Character.isHighSurrogate(chars[i])) {
				continue;
			}
			int codepoint;
			int incrementForSurrogate;
			if (Character.isLowSurrogate(chars[i])) {
				// A low surrogate with no valid high surrogate before it inside the range is
				// skipped.
				if (i > 0 && Character.isSurrogatePair(chars[i - 1], chars[i])) {
					codepoint = Character.toCodePoint(chars[i - 1], chars[i]);
					incrementForSurrogate = 1;
				} else {
					continue;
				}
			} else {
				codepoint = chars[i];
				incrementForSurrogate = 0;
			}

			if (BQMM.getInstance().getUnicodeEmojiProvider()
					.getDrawableFromCodePoint(codepoint) == null) {
				continue;
			}

			Drawable drawable = BQMM.getInstance().getUnicodeEmojiProvider().getDrawableFromCodePoint(codepoint);
			// Example: start 5 and a pair at offsets 2 and 3 give realStart 5+3-1=7 and realEnd 9,
			// covering both chars.
			int realStart = incrementForSurrogate == 1 ? start + i - 1 : start
					+ i;
			int realEnd = start + i + 1;
			
			// scale the drawable so that its larger side matches the text size
			final int width = drawable.getIntrinsicWidth();
			final int height = drawable.getIntrinsicHeight();
			// The larger side sets the scale. A 64x48 drawable with text size 32 gives a ratio of
			// 0.5 and bounds of 32x24.
			final int imgHeight = width > height ? width : height; 
			final float ratio = paint.getTextSize() / imgHeight;
			drawable.setBounds(0, 0, (int) (width * ratio), (int) (height * ratio));
			EmojiImageSpan emojiSpan = new EmojiImageSpan(drawable);
			span.setSpan(emojiSpan, realStart, realEnd,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
