/*
 * Exposes the named Preferences files to other processes as a ContentProvider. The URI path picks
 * the value type, and the query parameters name, key and defValue pick the file, the key and the
 * fallback. query returns the value in a one-row cursor, insert writes the value column of the
 * given ContentValues, and delete removes the key; update does nothing.
 */
package com.dianping.base.push.pushservice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * 通过ContentProvider形式读写Preferences
 */
public class PreferencesContentProvider extends ContentProvider {

    public static final String PATH_STRING = "string";
    public static final String PATH_INT = "int";
    public static final String PATH_LONG = "long";
    private static final int CODE_STRING = 1;
    private static final int CODE_INT = 2;
    private static final int CODE_LONG = 3;
    private static final String[] columns = {"value"};
    private Context context;
    private UriMatcher mUriMatcher;

    @Override
    public boolean onCreate() {
        this.context = getContext();
        // The authority is the app package name plus .dppush, so clients must build their URIs
        // with the host app's package name.
        String authority = context.getPackageName() + ".dppush";
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI(authority, PATH_STRING, CODE_STRING);
        mUriMatcher.addURI(authority, PATH_INT, CODE_INT);
        mUriMatcher.addURI(authority, PATH_LONG, CODE_LONG);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String spName = uri.getQueryParameter("name");
        String key = uri.getQueryParameter("key");
        String def = uri.getQueryParameter("defValue");

        //构建Cursor对象
        MatrixCursor mMatrixCursor = new MatrixCursor(columns, 1);

        // A URI with an unmatched path falls through every case and yields an empty cursor that
        // has only the value column.
        switch (mUriMatcher.match(uri)) {
            case CODE_STRING:
                String value = Preferences.get(context, spName).getString(key, def);
                mMatrixCursor.newRow().add(value);
                break;
            case CODE_INT:
                // defValue is parsed even when the key exists, so a missing or non-numeric
                // defValue throws NumberFormatException; for example, key keepAliveInterval with
                // defValue 240 yields the stored int, or 240 if it is unset.
                int nValue = Preferences.get(context, spName).getInt(key, Integer.parseInt(def));
                mMatrixCursor.newRow().add(nValue);
                break;
            case CODE_LONG:
                long lValue = Preferences.get(context, spName).getLong(key, Long.parseLong(def));
                mMatrixCursor.newRow().add(lValue);
                break;
        }
        return mMatrixCursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String spName = uri.getQueryParameter("name");
        String key = uri.getQueryParameter("key");
        // An unmatched path writes nothing; the method returns null either way, so callers cannot
        // tell whether the write happened.
        switch (mUriMatcher.match(uri)) {
            case CODE_STRING:
                Preferences.get(context, spName).setString(key, values.getAsString("value"));
                break;
            case CODE_INT:
                Preferences.get(context, spName).setInt(key, values.getAsInteger("value"));
                break;
            case CODE_LONG:
                Preferences.get(context, spName).setLong(key, values.getAsLong("value"));
                break;
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String spName = uri.getQueryParameter("name");
        String key = uri.getQueryParameter("key");
        // The path is not matched here, so any path deletes the key, and the count is 1 even if
        // the key was absent.
        Preferences.get(context, spName).remove(key);
        return 1;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
