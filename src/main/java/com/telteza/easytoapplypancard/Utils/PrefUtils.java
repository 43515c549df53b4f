/*
 * Stores two JSON strings in the app's default shared preferences under separate keys, and
 * converts objects to and from JSON with Gson. A save followed by a get returns the stored text,
 * and getObjectFromJson turns it back into an object of the given class. When nothing was saved, a
 * getter returns null, and passing that null to getObjectFromJson returns null rather than
 * throwing.
 */
package com.telteza.easytoapplypancard.Utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

public class PrefUtils {

    /**
     * Each key holds one JSON string; saving again under a key replaces its earlier value.
     */
    private static String pancardguide = "pancardguide";
    private static String earnTips = "earnTips";

    public static void saveData(Context mContext, String json) {
        // apply writes in the background, so a read right after this call already sees the new
        // value in memory.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().
                putString(pancardguide, json).apply();
    }

    public static String getData(Context mContext) {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString(pancardguide, null);
    }

    //convert object to json
    public static String getJsonFromObject(final Object object, final Class<?> className) {
        // A null object yields an empty string, not the JSON text "null".
        return object != null ? new Gson().toJson(object, className) : "";
    }

    //convert json to object
    public static Object getObjectFromJson(final String json, final Class<?> className) {
        return json != null ? new Gson().fromJson(json, className) : null;
    }

    public static void saveEarnTipsData(Context mContext, String json) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().
                putString(earnTips, json).apply();
    }

    public static String getEarnTipsData(Context mContext) {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString(earnTips, null);
    }
}
