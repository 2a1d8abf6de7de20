/*
 * Resolves resources by name at run time through ResourceReflector and the application context
 * held by BQMM. When a name cannot be found, each getter falls back to a value the caller supplies
 * instead of throwing. Strings take an "_en" variant when the configured language is English.
 * Colours can also be looked up by name alone, with their fallback taken from a matching
 * DefaultResValues constant. applyStyleable maps attribute names to styleable indices and hands
 * them to a callback.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.KJLoger;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.DefaultResValues;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceReflector;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.SopConfig;

import java.lang.reflect.Field;

public class ResourceLookup {

	public static String getString(String origName, String defaultValue, Object... formatArgs) {
		Context context = BQMM.getInstance().getApplicationContext();
		try {
			int id;
			// English UI uses the resource variant with the "_en" suffix
			if ("English".equals(SopConfig.getLanguage())) {
				id = ResourceReflector.getId(context, "string", origName + "_en");
			} else {
				id = ResourceReflector.getId(context, "string", origName);
			}
			// formatArgs fill the placeholders of the resource string.
			return context.getResources().getString(id, formatArgs);
		} catch (ClassNotFoundException | Resources.NotFoundException e) {
			KJLoger.debug(String.format("String \"%s\" was not found among resources. Using default value.",
					origName));
			// The fallback is treated as a format string too, formatted with the device locale.
			return String.format(context.getResources().getConfiguration().locale, defaultValue, formatArgs);
		}
	}
	
	public static int getColorByName(String color) {
		try {
			// Example: "red" reads the constant DEFAULT_COLOR_RED and uses its value as the
			// fallback for the colour resource named "red", keeping the original case.
			String colorName = color.toUpperCase();
			Field field = DefaultResValues.class.getDeclaredField("DEFAULT_COLOR_" + colorName);
			int defaultColor = field.getInt(null);
			return getColor(color, defaultColor);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			// A missing constant yields 0, a fully transparent colour, while an inaccessible one
			// falls through to Color.BLACK.
			return 0;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return Color.BLACK;
	}

	public static int getColor(String origName, int defaultValue) {
		Context context = BQMM.getInstance().getApplicationContext();
		try {
			int id = ResourceReflector.getId(context, "color", origName);
			return context.getResources().getColor(id);
		} catch (ClassNotFoundException | Resources.NotFoundException e) {
			KJLoger.debug(String.format("Color \"%s\" was not found among resources. Using default value.", origName));
			return defaultValue;
		}
	}
	
	public static int getDimension(String origName, int defaultValue) {
		Context context = BQMM.getInstance().getApplicationContext();
		try {
			int id = ResourceReflector.getId(context, "dimen", origName);
			// getDimensionPixelSize converts the dimension into a whole number of pixels.
			return context.getResources().getDimensionPixelSize(id);
		} catch (ClassNotFoundException | Resources.NotFoundException e) {
			KJLoger.debug(String.format("Dimension \"%s\" was not found among resources. Using default value.",
					origName));
			return defaultValue;
		}
	}
	
	public static Drawable getDrawable(String origName, Drawable defaultValue) {
		Context context = BQMM.getInstance().getApplicationContext();
		try {
			int id = ResourceReflector.getId(context, "drawable", origName);
			return ContextCompat.getDrawable(context, id);
		} catch (ClassNotFoundException | Resources.NotFoundException e) {
			// Unlike the other getters, this logs through printStackTrace instead of KJLoger.
			e.printStackTrace();
			return defaultValue;
		}
	}

	public static int getResourceId(String type, String name) {
		try {
			int id = ResourceReflector.getId(BQMM.getInstance().getApplicationContext(), type, name);
            return id;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// Reached only when ResourceReflector throws ClassNotFoundException.
		return 0;
	}
	
	public static void applyStyleable(AttributeSet attrs, String styleName, StyleableCallback callback,
                                       String... paramNames) {
		Context context = BQMM.getInstance().getApplicationContext();
		TypedArray a = null;
		try {
			// Each entry is the index of styleName_paramName inside the styleable array, so the
			// callback reads the TypedArray with indices in the same order as paramNames.
			int[] styleable = new int[paramNames.length];
			for (int i = 0; i < paramNames.length; i++) {
				int id = ResourceReflector.getId(context, "styleable", styleName + "_" + paramNames[i]);
				styleable[i] = id;
			}
			int[] attributes = ResourceReflector.getIdArray(context, "styleable", styleName);
			a = context.obtainStyledAttributes(attrs, attributes);
			if (a != null) {
				callback.apply(a, styleable);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			// Recycling in finally returns the TypedArray even if the callback throws.
			if (a != null) {
				a.recycle();
			}
		}
	}

	public interface StyleableCallback {

		void apply(TypedArray a, int[] id);
	}
}
