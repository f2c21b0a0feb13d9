/*
 * Static reads and writes of a private SharedPreferences file named app_preferences, reached
 * through BaseApp's context, so it works only after BaseApp has attached. Writes use apply, which
 * updates memory at once and saves to disk later, so a get straight after a put sees the new
 * value.
 */
package com.solsabex.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用级的键值存储
 */
public class AppPreferences {

    private static SharedPreferences preferences() {
        return BaseApp.getAppContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    /**
     * A missing key gives null here and 0 in getLong.
     */
    public static String getString(String key) {
        return preferences().getString(key, null);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return preferences().getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
