/*
 * Wraps the app's default SharedPreferences with static string and long accessors, and looks the
 * preferences up again from the given context on each call.
 */
package com.soldavex.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the SDK's values in the app's SharedPreferences.
 */
class PrefsStore {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    static void putString(Context context, String key, String value) {
        // apply() makes the value visible at once in memory and writes it to disk in the
        // background, so no success result comes back.
        prefs(context).edit().putString(key, value).apply();
    }

    static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
