/*
 * Wraps one private preferences file with overloaded int and boolean setters and getters.
 */
package com.lanvelio.mum.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed get/put on the app's own preferences file.
 */
public class SharedPrefsUtil {

    private static final String PREFS_NAME = "mami_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String key, int value) {
        // apply writes to disk in the background, but a getValue right after it already sees the
        // new value in memory.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putValue(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getValue(Context context, String key, int defValue) {
        // Throws ClassCastException if the key holds a boolean rather than an int.
        return prefs(context).getInt(key, defValue);
    }

    public static boolean getValue(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }
}
