/*
 * Stores typed key-value settings through a content provider whose authority is the package name
 * plus ".dppush", so every process of the app reads and writes one shared store through
 * ContentResolver rather than its own preference file. Instances come only from get or getDefault,
 * and both reject a null context. Each accessor builds a content URI with the value type as its
 * path and the store name and key as query parameters. Reads take column 0 of the first row or
 * fall back to the caller's default, and writes insert a single "value" entry.
 */
package com.dianping.base.push.pushservice;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 跨进程多进程安全的SharePreferences实现
 */
public class ProcessSafePreferences {

    private ContentResolver cr;
    /**
     * For package p this is "p.dppush", so queries reach only a provider registered under that
     * exact authority.
     */
    private String authority;
    private String name;

    private ProcessSafePreferences(Context context, String name) {
        this.cr = context.getContentResolver();
        this.authority = context.getPackageName() + ".dppush";
        this.name = name;
    }

    /**
     * Opens the store named "dppushservice", which Push and PushEnvironment use for pushToken and
     * pushEnv.
     */
    public static ProcessSafePreferences getDefault(Context context) throws Exception {
        if (context == null) {
            throw new Exception("Application is dead");
        }

        return get(context, "dppushservice");
    }

    public static ProcessSafePreferences get(Context context, String name) throws Exception {
        if (context == null) {
            throw new Exception("Application is dead");
        }
        return new ProcessSafePreferences(context, name);
    }

    /**
     * The default also travels in the defValue query parameter, so the provider can answer with
     * it. If the resolver returns no cursor or an empty one, the caller's value comes back
     * unchanged: getInt("k", 5) with no row returns 5.
     */
    public int getInt(String key, int defValue) {

        Uri uri = new Uri.Builder().scheme("content").authority(authority).appendPath("int")
                .appendQueryParameter("name", name).appendQueryParameter("key", key)
                .appendQueryParameter("defValue", String.valueOf(defValue)).build();
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                defValue = cursor.getInt(0);
            }
            cursor.close();
        }
        return defValue;
    }

    public void setInt(String key, int value) {
        Uri uri = new Uri.Builder().scheme("content").authority(authority).appendPath("int")
                .appendQueryParameter("name", name).appendQueryParameter("key", key).build();

        try {
            ContentValues values = new ContentValues(1);
            values.put("value", value);
            // Any failure from the provider is swallowed, so a lost write is not reported to the
            // caller.
            cr.insert(uri, values);
        } catch (Exception e) {
        }
    }

    public long getLong(String key, long defValue) {
        Uri uri = new Uri.Builder().scheme("content").authority(authority).appendPath("long")
                .appendQueryParameter("name", name).appendQueryParameter("key", key)
                .appendQueryParameter("defValue", String.valueOf(defValue)).build();
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                defValue = cursor.getLong(0);
            }
            cursor.close();
        }
        return defValue;
    }

    public void setLong(String key, long value) {
        Uri uri = new Uri.Builder().scheme("content").authority(authority).appendPath("long")
                .appendQueryParameter("name", name).appendQueryParameter("key", key).build();

        ContentValues values = new ContentValues(1);
        values.put("value", value);
        try {
            cr.insert(uri, values);
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the int and long readers, this one catches query failures and returns the default.
     */
    public String getString(String key, String defValue) {
        Uri uri = new Uri.Builder().scheme("content").authority(authority).appendPath("string")
                .appendQueryParameter("name", name).appendQueryParameter("key", key)
                .appendQueryParameter("defValue", String.valueOf(defValue)).build();
        Cursor cursor = null;
        try {
            cursor = cr.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String value = cursor.getString(0);
                // String.valueOf(null) puts the text "null" into the URI. So when the caller's
                // default is null and the provider echoes back "null", it is turned back into a
                // real null.
                return (defValue == null && "null".equals(value)) ? null : value;
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return defValue;

    }

    public void setString(String key, String value) {
        Uri uri = new Uri.Builder().scheme("content").authority(authority).appendPath("string")
                .appendQueryParameter("name", name).appendQueryParameter("key", key).build();
        try {
            ContentValues values = new ContentValues(1);
            values.put("value", value);
            cr.insert(uri, values);
        } catch (Exception e) {
        }
    }

    public void remove(String key) {
        // No type segment is appended, so the delete addresses the entry by store name and key
        // alone.
        Uri uri = new Uri.Builder().scheme("content").authority(authority)
                .appendQueryParameter("name", name).appendQueryParameter("key", key).build();

        cr.delete(uri, null, null);
    }
}
