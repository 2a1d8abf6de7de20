package com.brirono.common;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads and writes one preferences file ("UserInfo" unless another is set). */
public class SpHelper {
    private String config = "UserInfo";

    public SpHelper() {
    }

    public SpHelper(String config) {
        this.config = config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    /** Stores a String, Boolean, Integer or Long under its own type; anything else as its text. */
    public void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(config, Context.MODE_PRIVATE);
    }
}
