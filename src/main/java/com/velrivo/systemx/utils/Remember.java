/*
 * Static wrapper over one private SharedPreferences file; init must run before getString or
 * putString, which read the field it sets.
 */
package com.velrivo.systemx.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps small strings across launches in the SharedPreferences file named at init.
 */
public class Remember {
    private static SharedPreferences preferences;

    public static void init(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, but getString sees the new value at once, which
        // is what the CPU test relies on.
        preferences.edit().putString(key, value).apply();
    }
}
