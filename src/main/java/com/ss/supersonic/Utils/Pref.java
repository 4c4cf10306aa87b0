/*
 * Thin wrappers that read and write single values in the app's private SharedPreferences file,
 * which is fetched by name on each call.
 */
package com.ss.supersonic.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values, kept in one SharedPreferences file under the key names in Const.
 */
public class Pref {
    private static final String PREF_NAME = "supersonic_pref";

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanValue(Context context, String key, boolean defaultValue) {
        return getPref(context).getBoolean(key, defaultValue);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        getPref(context).edit().putBoolean(key, value).apply();
    }

    public static String getStringValue(Context context, String key, String defaultValue) {
        return getPref(context).getString(key, defaultValue);
    }

    public static void setStringValue(Context context, String key, String value) {
        getPref(context).edit().putString(key, value).apply();
    }

    /**
     * After removal, get calls return whatever default is passed to them.
     */
    public static void removeValue(Context context, String key) {
        getPref(context).edit().remove(key).apply();
    }
}
