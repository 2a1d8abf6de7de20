/*
 * Builds, entirely in code, a centered error view: an image loaded from assets, a message and a
 * reload button, each styled through ResourceLookup with built-in fallbacks. Every child gets a
 * fixed id, and the root's tag holds a map from a name to that id so the parts can be found with
 * findViewById.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceStrings;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.ResourceLookup;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 该类中的方法分别用于生成无网络时的显示布局
 * The method contained in this class can be used to display the layout when this is no network
 */

public class FailedLoadLayout {
	public static View createFailedLoadView(Context context) {
		Map<String, Integer> idMap = new HashMap<String, Integer>();
		// idGroup << 28 puts 1 in the top four bits, so the ids below run from 0x10000001 to
		// 0x10000004. Each id is also stored in idMap under its name.
		int idGroup = 1;
		LinearLayout rootLayout = new LinearLayout(context);
		rootLayout.setId(idGroup << 28 | 0x1);
		idMap.put("failedloadlayout", idGroup << 28 | 0x1);
		// -1 is MATCH_PARENT. Gravity 17 is Gravity.CENTER and orientation 1 is VERTICAL, so the
		// three children stack centered in the whole space.
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
				-1, -1);
		rootLayout.setLayoutParams(rootParams);
		rootLayout.setGravity(17);
		rootLayout.setOrientation(1);
		ImageView iconView = new ImageView(context);
		iconView.setId(idGroup << 28 | 0x2);
		idMap.put("failedimage", idGroup << 28 | 0x2);
		// Sizes are given in dp and converted to pixels by DensityUtils, so the image stays 120 by
		// 90 dp on any screen density.
		iconView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px( 120.0F), DensityUtils.dip2px( 90.0F)));
		iconView.setBackgroundDrawable(DrawableFactory.loadAssetDrawable("bqmm_failload.png",
				context));
		rootLayout.addView(iconView);

		TextView textView = new TextView(context);
		textView.setId(idGroup << 28 | 0x3);
		idMap.put("failedtext", idGroup << 28 | 0x3);
		// -2 is WRAP_CONTENT, so the message sizes to its text.
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				-2, -2);
		textParams.setMargins(DensityUtils.dip2px( 5.0F), DensityUtils.dip2px( 5.0F),
				DensityUtils.dip2px( 5.0F), DensityUtils.dip2px( 5.0F));
		textView.setLayoutParams(textParams);
		textView.setGravity(17);
		textView.setTextColor(ResourceLookup.getColor("bqmm_shop_network_error_text_color", 0xffbcbcbc));
		// COMPLEX_UNIT_PX takes the looked-up dimension as raw pixels, with 18 passed as the
		// fallback.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceLookup.getDimension("bqmm_shop_network_error_text_size", 18));
		textView.setText(ResourceLookup.getString("bqmm_shop_network_error_text", ResourceStrings.Texts.STR_NETWORKERRORTEXT, new Object[0]));
		rootLayout.addView(textView);

        Button reloadButton = new Button(context);
		reloadButton.setId(idGroup << 28 | 0x4);
		idMap.put("failedbutton", idGroup << 28 | 0x4);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				DensityUtils.dip2px( 80.0F), DensityUtils.dip2px( 45.0F));
		buttonParams.setMargins(DensityUtils.dip2px( 5.0F), DensityUtils.dip2px( 10.0F),
				DensityUtils.dip2px( 5.0F), DensityUtils.dip2px( 5.0F));
		reloadButton.setLayoutParams(buttonParams);
		reloadButton.setGravity(17);
		reloadButton.setTextColor(ResourceLookup.getColor("bqmm_reload_button_text_color", 0xff36cab6));
		reloadButton.setBackgroundColor(ResourceLookup.getColor("bqmm_reload_button_background_color", 0xffffffff));
		// The last background call wins, so the button shows this state list with its rounded
		// border in place of the color set just before.
		reloadButton.setBackgroundDrawable(DrawableFactory.createReloadButtonBackground(context));
		reloadButton.setText(ResourceLookup.getString("bqmm_reload_button_text", ResourceStrings.Texts.STR_REFRESHTEXT, new Object[0]));
		reloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceLookup.getDimension("bqmm_reload_button_text_size", 14));
		rootLayout.addView(reloadButton);
		// The tag is set only after all four ids are in the map. Readers cast it back to
		// Map<String, Integer>.
		rootLayout.setTag(idMap);
		return rootLayout;
	}
}
