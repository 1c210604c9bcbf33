/*
 * Reads and writes go to the private preferences file "ott_settings", reached through the
 * application instance from BaseApplication, so callers need no Context. Only removePreferences
 * uses a Context, the one it is given.
 */
package cn.braletor.ott.lib;

import android.content.Context;
import android.content.SharedPreferences;

import cn.braletor.ott.lib.base.BaseApplication;

/**
 * Settings kept in one SharedPreferences file of the application.
 */
public class SharePrefUtils {
    private static final String PREF_NAME = "ott_settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return prefs(BaseApplication.getInstance()).getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs(BaseApplication.getInstance()).getLong(key, defValue);
    }

    /**
     * apply() writes to disk in the background and returns at once; a get right after it still
     * sees the new value from memory.
     */
    public static void saveInt(String key, int value) {
        prefs(BaseApplication.getInstance()).edit().putInt(key, value).apply();
    }

    public static void saveLong(String key, long value) {
        prefs(BaseApplication.getInstance()).edit().putLong(key, value).apply();
    }

    public static void removePreferences(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
