/*
 * Builds StateListDrawable backgrounds out of GradientDrawable fills, and loads bitmap drawables
 * from the app's assets. A StateListDrawable picks the first added state set that matches the
 * view's current state, so the order of addState calls decides which fill wins. Each call returns
 * new drawable objects, so views never share drawable state. FailedLoadLayout uses
 * createReloadButtonBackground and loadAssetDrawable for its error view.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.StateListDrawable;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.ResourceLookup;

import java.io.IOException;
import java.io.InputStream;

/**
 * Builds the state-list backgrounds and asset drawables used by the emoji views.
 */
public class DrawableFactory {
	
	/**
	 * Checked, focused, selected and pressed all get the same light grey, and any other enabled
	 * state falls through to white. A view that is disabled and in none of the first four states
	 * matches no entry and draws nothing. Both gradient colors are equal, so each gradient renders
	 * as a flat color.
	 */
	public static StateListDrawable createGradientSelector(Context ctx) {
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[]{android.R.attr.state_checked}, new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xffefefef, 0xffefefef}));
		d.addState(new int[]{android.R.attr.state_focused}, new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xffefefef, 0xffefefef}));
		d.addState(new int[]{android.R.attr.state_selected}, new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xffefefef, 0xffefefef}));
		d.addState(new int[]{android.R.attr.state_pressed}, new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xffefefef, 0xffefefef}));
		d.addState(new int[]{android.R.attr.state_enabled}, new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xffffffff, 0xffffffff}));
		return d;
	}
	
	/**
	 * Focused and pressed share one translucent fill, and an otherwise enabled view gets a fully
	 * transparent one. Because state_enabled is added last, an enabled view that is pressed still
	 * matches the pressed entry first.
	 */
	public static StateListDrawable createPressedSelector(Context ctx) {
		GradientDrawable d = new GradientDrawable();  
		d.setColor(0x6633b5e5);
		
		GradientDrawable d0 = new GradientDrawable();  
		d0.setColor(0x00000000);
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{android.R.attr.state_focused}, d);
		drawable.addState(new int[]{android.R.attr.state_pressed}, d);
		drawable.addState(new int[]{android.R.attr.state_enabled}, d0);
		return drawable;
	}
	
	/**
	 * The leading negative attribute means "not enabled". Since it comes first, a disabled view
	 * stays transparent even while focused or pressed.
	 */
	public static StateListDrawable createOutlineSelector(Context ctx) {
		GradientDrawable d1 = new GradientDrawable();  
		d1.setColor(0x00000000);
		
		GradientDrawable d = new GradientDrawable();  
		d.setColor(0x6633b5e5);
		
		GradientDrawable d0 = new GradientDrawable();  
		d0.setColor(0x00000000);
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{-android.R.attr.state_enabled}, d1);
		drawable.addState(new int[]{android.R.attr.state_focused}, d);
		drawable.addState(new int[]{android.R.attr.state_pressed}, d);
		drawable.addState(new int[]{android.R.attr.state_enabled}, d0);
		return drawable;
	}
	
	/**
	 * Both idle states get a transparent body with 5 px corners and a 1 px border. Focused and
	 * pressed swap in the translucent fill, which has neither rounded corners nor a border.
	 */
	public static StateListDrawable createDeleteButtonBackground() {
		GradientDrawable d1 = new GradientDrawable();  
		d1.setColor(0x00000000);
		d1.setCornerRadius(5);
        
		GradientDrawable d = new GradientDrawable();  
		d.setColor(0x6633b5e5);
		
		GradientDrawable d0 = new GradientDrawable();  
		d0.setColor(0x00000000);
		d0.setCornerRadius(5);
		
		// The border color is looked up by this key, with 0xffbcbcbc passed as the fallback
		// argument. d1 and d0 are separate objects, so each one needs its own setStroke call.
		d1.setStroke(1, ResourceLookup.getColor("bqmm_delete_button_border_color", 0xffbcbcbc));
		d0.setStroke(1, ResourceLookup.getColor("bqmm_delete_button_border_color", 0xffbcbcbc));
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{-android.R.attr.state_enabled}, d1);
		drawable.addState(new int[]{android.R.attr.state_focused}, d);
		drawable.addState(new int[]{android.R.attr.state_pressed}, d);
		drawable.addState(new int[]{android.R.attr.state_enabled}, d0);
		return drawable;
	}
	/**
	 * Same as createDeleteButtonBackground except that the border color comes from the
	 * reload-button key.
	 */
	public static StateListDrawable createReloadButtonBackground(Context ctx) {
		GradientDrawable d1 = new GradientDrawable();  
		d1.setColor(0x00000000);
		d1.setCornerRadius(5);
        
		GradientDrawable d = new GradientDrawable();  
		d.setColor(0x6633b5e5);
		
		GradientDrawable d0 = new GradientDrawable();  
		d0.setColor(0x00000000);
		d0.setCornerRadius(5);
		
		d1.setStroke(1, ResourceLookup.getColor("bqmm_reload_button_border_color", 0xffbcbcbc));
		d0.setStroke(1, ResourceLookup.getColor("bqmm_reload_button_border_color", 0xffbcbcbc));
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{-android.R.attr.state_enabled}, d1);
		drawable.addState(new int[]{android.R.attr.state_focused}, d);
		drawable.addState(new int[]{android.R.attr.state_pressed}, d);
		drawable.addState(new int[]{android.R.attr.state_enabled}, d0);
		return drawable;
	}
	/**
	 * Only the focused, pressed, long-pressable and selected states draw the translucent grey. In
	 * any other state no entry matches, so nothing is drawn.
	 */
	public static StateListDrawable createHighlightSelector(Context ctx) {
		GradientDrawable d1 = new GradientDrawable();  
		d1.setColor(0x00000000);
		d1.setCornerRadius(5);
        
        GradientDrawable d = new GradientDrawable();  
        d.setColor(0x66bcbcbc);
		
		GradientDrawable d0 = new GradientDrawable();  
		d0.setColor(0x00000000);
		d0.setCornerRadius(5);
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{android.R.attr.state_focused}, d);
		drawable.addState(new int[]{android.R.attr.state_pressed}, d);
		drawable.addState(new int[]{android.R.attr.state_long_pressable}, d);
		drawable.addState(new int[]{android.R.attr.state_selected}, d);
		return drawable;
	}

	/**
	 * Checked shows the selected point image, and any other enabled state shows the normal one.
	 * null is passed as the lookup fallback.
	 */
	public static Drawable createPointSelector() {
		StateListDrawable result = new StateListDrawable();
		result.addState(new int[]{android.R.attr.state_checked}, ResourceLookup.getDrawable("bqmm_point_selected", (Drawable)null));
		result.addState(new int[]{android.R.attr.state_enabled}, ResourceLookup.getDrawable("bqmm_point_normal", (Drawable)null));
		return result;
	}
	
	/**
	 * Opens the named file relative to the assets root and decodes it. If opening or reading
	 * throws IOException, the trace is printed and bitmap stays null. The caller then still gets a
	 * BitmapDrawable, one that wraps no bitmap, instead of an exception.
	 */
	public static Drawable loadAssetDrawable(String drawableName, Context context) {
		AssetManager assetManager = context.getResources().getAssets();
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = assetManager.open(drawableName);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new BitmapDrawable(bitmap);
	}
}
