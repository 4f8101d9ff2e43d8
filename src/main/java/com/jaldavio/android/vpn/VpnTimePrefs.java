/*
 * Stores a single long time value in a private SharedPreferences file through the application
 * context. A read returns 0 when nothing has been saved, and saveTime turns negative values into 0
 * and writes synchronously with commit.
 */
package com.jaldavio.android.vpn;

import android.content.Context;
import android.content.SharedPreferences;

public class VpnTimePrefs {
    private static String prefsName = "secugenvpntimeprefs", timeKey = "pref_time";

    public static long getSavedTime(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getLong(timeKey, 0);
    }

    public static void saveTime(Context context, long savedTime) {
        if (savedTime < 0)
            savedTime = 0;

        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(timeKey, savedTime);
        editor.commit();
    }
}
