/*
 * Reads and writes boolean flags in one private shared-preferences file named "zenlenix". Writes
 * use apply, which updates the in-memory values at once and saves them to disk in the background.
 */
package com.zenlenix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept in the app's shared preferences; an unset flag reads as false.
 */
public class PreferencesUtils {
    private static final String PREFERENCES_NAME = "zenlenix";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }
}
