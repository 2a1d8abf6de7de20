package com.ixdetec.bqmmplugin.rc.baseframe.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's shared preferences.
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "bqmm_sdk";

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void remove(Context context, String key) {
        get(context).edit().remove(key).apply();
    }
}
