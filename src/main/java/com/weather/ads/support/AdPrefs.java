/*
 * Typed wrappers over private SharedPreferences files, plus storage for the advertising ID and a
 * text emptiness check that DeviceIds uses.
 */
package com.weather.ads.support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Helper class for reading/writing ad-related SharedPreferences.
 */
public class AdPrefs {
    /** Retrieves a typed preference value from SharedPreferences; returns null if defaultValue is null */
    public static Object getPref(Context context, String prefFileName, String key, Class<?> type, Object defaultValue) {
        // A null default returns before the file is opened, so a stored value can only be read by
        // passing a non-null default.
        if (defaultValue == null) {
            return null;
        }

        SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        // Drops the 10-character "java.lang." prefix, so java.lang.Integer becomes Integer. Only
        // the five boxed java.lang types below are matched; any other type returns null.
        String typeName = type.getName().substring(10);

        if (typeName.equals("Boolean")) {
            // When the default is not of the requested type, that type's zero value is used
            // instead. For example, asking for Integer with default "5" reads with default 0.
            return prefs.getBoolean(key, defaultValue instanceof Boolean ? (Boolean) defaultValue : false);
        } else if (typeName.equals("Float")) {
            return prefs.getFloat(key, defaultValue instanceof Float ? (Float) defaultValue : 0.0F);
        } else if (typeName.equals("Integer")) {
            return prefs.getInt(key, defaultValue instanceof Integer ? (Integer) defaultValue : 0);
        } else if (typeName.equals("Long")) {
            return prefs.getLong(key, defaultValue instanceof Long ? (Long) defaultValue : 0L);
        } else if (typeName.equals("String")) {
            return prefs.getString(key, defaultValue instanceof String ? (String) defaultValue : null);
        } else {
            return null;
        }
    }

    /** Returns the cached Google Advertising ID from preferences */
    public static String getGaid(Context context) {
        // Null until a GAID has been stored; DeviceIds then returns "none".
        return context.getSharedPreferences("ad_preference_file_config", Context.MODE_PRIVATE).getString("gp_gaid", null);
    }

    /** Caches the Google Advertising ID in preferences */
    public static void setGaid(Context context, String gaid) {
        putPref(context, "ad_preference_file_config", "gp_gaid", gaid);
    }

    /** Stores a typed preference value to SharedPreferences */
    public static void putPref(Context context, String prefFileName, String key, Object value) {
        SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // A value of any other type, or null, matches no branch, so nothing is written but commit
        // still runs.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        }

        // commit writes synchronously on the calling thread, and its success result is ignored.
        editor.commit();
    }

    /** Returns true if text is null, empty, or "null" */
    public static boolean isEmpty(CharSequence text) {
        // Also treats the literal text "null" as empty, which covers strings built by
        // concatenating a null reference.
        return text == null || text.equals("") || text.equals("null");
    }
}
