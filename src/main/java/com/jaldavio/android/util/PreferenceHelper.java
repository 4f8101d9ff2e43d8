/*
 * Reads and writes typed values in the app's default SharedPreferences, and stores objects as JSON
 * strings through Gson. Every write goes through its own editor with apply.
 */
package com.jaldavio.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * Key-value store over the default SharedPreferences; objects are kept as JSON.
 */
public class PreferenceHelper {
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public PreferenceHelper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** "" when absent. */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        // An absent key reads as 0; getBoolean likewise reads an absent key as false.
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Throws IllegalStateException when nothing is stored under the key.
     */
    public Object getObject(String key, Class<?> type) {
        // A null default, unlike getString's "", tells a missing key apart from a stored value.
        String json = prefs.getString(key, null);
        if (json == null) throw new IllegalStateException("No object stored for " + key);
        // Returns whatever type Gson builds for the class, and the caller must cast it.
        return gson.fromJson(json, type);
    }

    public void putObject(String key, Object value) {
        // The JSON goes in as a plain string, so getString on the same key returns the raw JSON.
        putString(key, gson.toJson(value));
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
