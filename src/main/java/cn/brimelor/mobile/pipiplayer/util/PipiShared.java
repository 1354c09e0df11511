/*
 * Wraps one private SharedPreferences file, named by name, holding storage index, cache, path,
 * screen width and last-update values. The static field sp is opened once when the class loads, so
 * VLCApplication.getInstance() must already return the application by then. The typed putters and
 * getters all use sp and write synchronously with commit. putValue and getValue instead reopen the
 * same file through VLCApplication.getAppContext() on every call, choosing the typed accessor from
 * the runtime class of the value.
 */
package cn.brimelor.mobile.pipiplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.brimelor.mobile.pipiplayer.VLCApplication;

public class PipiShared {
    public static SharedPreferences sp = null;
    public static String name = "pipi_path";
    public static String key_cache = "cache";
    public static String key_path = "pipicache";
    public static String key_screen_width = "screenWidth";
    public static String storage_path_index = "storage_path_index";

    public static String last_update_date = "lastupdate";

    static {
        sp = VLCApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
    
    public static void putStorageIndex(int index) {
        sp.edit().putInt(storage_path_index, index).commit();
    }
    
    public static int getStorageIndex() {
        return sp.getInt(storage_path_index, 0);
    }

    public static void putCache(String cache) {
        sp.edit().putString(key_cache, cache).commit();
    }

    public static String getCache() {
        return sp.getString(key_cache, "");
    }
    
    public static void putPath(String path) {
        sp.edit().putString(key_path, path).commit();
    }

    /**
     * Returns the stored path, or the caller's argument when no path has been saved.
     */
    public static String getPath(String path) {
        return sp.getString(key_path, path);
    }


    public static void putScreenWidth(int screenWidth) {
        sp.edit().putInt(key_screen_width, screenWidth).commit();
    }

    public static int getScreenWidth() {
        return sp.getInt(key_screen_width, 0);
    }


    public static void putLastUpdate(long lastUpdate) {
        sp.edit().putLong(last_update_date, lastUpdate).commit();
    }

    public static long getLastUpdate() {
        return sp.getLong(last_update_date, 0);
    }

    /**
     * Values that are not a String, Integer, Boolean, Float or Long are stored as their toString
     * text; a null value throws NullPointerException on that branch.
     */
    public static void putValue(String key, Object value) {
        SharedPreferences sp = VLCApplication.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferences = sp.edit();
        if (value instanceof String) {
            sharedPreferences.putString(key, (String) value);
        } else if (value instanceof Integer) {
            sharedPreferences.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            sharedPreferences.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            sharedPreferences.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            sharedPreferences.putLong(key, (Long) value);
        } else {
            sharedPreferences.putString(key, value.toString());
        }
        sharedPreferences.commit();
    }

    /**
     * The default's runtime type selects the getter, so it must match how the key was stored. A
     * default of another type, or null, returns null without reading the key.
     */
    public static Object getValue(String key, Object defaultObj) {
        SharedPreferences sharedPreferences = VLCApplication.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        if (defaultObj instanceof String) {
            return sharedPreferences.getString(key, (String) defaultObj);
        } else if (defaultObj instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultObj);
        } else if (defaultObj instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObj);
        } else if (defaultObj instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultObj);
        } else if (defaultObj instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultObj);
        }
        return null;
    }

}
