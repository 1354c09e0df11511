package com.dianping.base.push.pushservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Keeps the statistics logs that could not be sent yet, in a small database, until a send succeeds.
 */
class StatisticsDBManager extends SQLiteOpenHelper {

    private static final String TABLE = "cached_logs";

    StatisticsDBManager(Context context) {
        super(context, "push_statistics.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, log TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    synchronized ArrayList<String> getCachedLogs() {
        ArrayList<String> logs = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"log"}, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                logs.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return logs;
    }

    synchronized void cacheLog(String log) {
        ContentValues values = new ContentValues();
        values.put("log", log);
        getWritableDatabase().insert(TABLE, null, values);
    }

    synchronized void removeCachedLogs() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
