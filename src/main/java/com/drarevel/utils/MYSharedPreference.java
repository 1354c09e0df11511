package com.drarevel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences with one-call writes.
 */
public class MYSharedPreference {
    private final SharedPreferences preferences;

    private MYSharedPreference(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static MYSharedPreference getSharedPreference(Context context, String name, int mode) {
        return new MYSharedPreference(context.getSharedPreferences(name, mode));
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
