package com.telteza.ntmp.newimpl;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes single values in the default SharedPreferences, the same file the activities
 * open through PreferenceManager.getDefaultSharedPreferences. apply writes to disk later, but reads
 * right after it already see the new value.
 */
public class PrefUtils {

    public static void saveStringInSP(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String fetchStringFromSP(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void saveIntInSP(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static int fetchIntFromSP(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void saveBooleanInSP(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean fetchBooleanFromSP(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * Removes every entry of the default SharedPreferences, not only the player keys.
     */
    public static void clearPreference(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply();
    }
}
