/*
 * Builds grid cells for the emoji keyboard. Each cell is a 50 by 60 dp RelativeLayout sized with
 * AbsListView.LayoutParams, as a list or grid adapter's item view needs. One kind of cell holds a
 * centered 30 dp image, and the other holds centered text with a hidden image over it. Child ids
 * come from idGroup 18 shifted left 24 bits, giving 0x12000001 to 0x12000003.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the item layouts shown in the grid of the emoji keyboard.
 * Each returned view carries a map of its child view ids as its tag.
 */
public class KeyboardItemLayouts {

	@SuppressLint("NewApi")
	public static View createKeyboardImageItem(Context context) {
		Map<String, Integer> idMap = new HashMap<String, Integer>();
		int idGroup = 18;
		RelativeLayout itemLayout = new RelativeLayout(context);
		// AbsListView.LayoutParams is used because the parent is an adapter view, not a
		// RelativeLayout.
		itemLayout.setLayoutParams(new AbsListView.LayoutParams(
				DensityUtils.dip2px( 50.0F),
				DensityUtils.dip2px( 60.0F)));
		itemLayout.setGravity(17);
		ImageView imageView = new ImageView(context);
		imageView.setId(idGroup << 24 | 0x1);
		idMap.put("keyboardimageview", idGroup << 24 | 0x1);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				DensityUtils.dip2px( 30.0F),
				DensityUtils.dip2px( 30.0F));
		imageView.setLayoutParams(imageParams);
		// addRule(13) is RelativeLayout.CENTER_IN_PARENT. It still takes effect after
		// setLayoutParams because the view holds this same params object.
		imageParams.addRule(13);
		imageView.setAdjustViewBounds(true);
		imageView.setBackgroundColor(0);
		imageView.setContentDescription(null);
		// CENTER_CROP fills the 30 dp square and crops any overflow while keeping the aspect
		// ratio.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		itemLayout.addView(imageView);
		itemLayout.setTag(idMap);
		return itemLayout;
	}

	/**
	 * Same cell size as the image item, but the main child is a 24 dp black text view.
	 */
	public static View createKeyboardUnicodeItem(Context context) {
		Map<String, Integer> idMap = new HashMap<String, Integer>();
		int idGroup = 18;
		RelativeLayout itemLayout = new RelativeLayout(context);
		itemLayout
				.setLayoutParams(new AbsListView.LayoutParams(
						DensityUtils.dip2px( 50.0F),
						DensityUtils.dip2px( 60.0F)));
		itemLayout.setGravity(17);
		
		TextView textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0F);
		// 18 << 24 | 0x2 is 0x12000002, which differs from the image item's id, so lookups in the
		// tag map stay distinct.
		textView.setId(idGroup << 24 | 0x2);
		idMap.put("keyboardUnicodeEmojiItemview", idGroup << 24 | 0x2);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				-2, -2);
		textView.setLayoutParams(textParams);
		textParams.addRule(13);
		textView.setBackgroundColor(0);
		textView.setContentDescription(null);
		textView.setTextColor(0xff000000);

		itemLayout.addView(textView);
		ImageView imageView = new ImageView(context);
		imageView.setId(idGroup << 24 | 0x3);
		idMap.put("keyboardUnicodeImageview", idGroup << 24 | 0x3);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				DensityUtils.dip2px( 30.0F),
				DensityUtils.dip2px( 30.0F));
		imageView.setLayoutParams(imageParams);
		imageParams.addRule(13);
		imageView.setAdjustViewBounds(true);
		imageView.setBackgroundColor(0);
		imageView.setContentDescription(null);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		itemLayout.addView(imageView);
		// The image shares the text's centered position and starts GONE, so the cell shows only
		// the text unless the image's visibility is changed.
		imageView.setVisibility(View.GONE);
		itemLayout.setTag(idMap);

		return itemLayout;
	}
}
