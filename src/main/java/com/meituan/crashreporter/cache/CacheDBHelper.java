/*
 * Keeps crash records in a local SQLite database and serialises every read and write through a
 * single shared lock. Callers get the one instance from getInstance and must call init before
 * query, insert or delete, because those use the open helper that init creates. A fresh install
 * and an upgrade both end with the same crash table columns. Each insert into the crash table
 * first deletes its oldest rows so that, after the insert, the row count stays within the
 * configured maximum.
 */
package com.meituan.crashreporter.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meituan.crashreporter.CrashReporter;
import com.meituan.crashreporter.CrashReporterConfig;

public class CacheDBHelper {

    /**
     * Guards every database call; since there is only one instance, it serialises all callers of
     * query, insert and delete.
     */
    private final Object mDBLock = new Object();

    public static final String CRASH_TABLE_NAME = "tb_crash";
    public static final String CRASH_LOG = "log";
    public static final String CRASH_GUID = "guid";
    public static final String CRASH_ACTIVITY = "activity";
    public static final String CRASH_VERSION = "version";
    public static final String CRASH_OPTION = "option";
    public static final String CRASH_TS = "ts";
    public static final String CRASH_UUID = "uuid";
    public static final String CRASH_CITY = "city";
    public static final String CRASH_OS = "os";
    public static final String CRASH_CH = "ch";
    public static final String CRASH_NET = "net";
    public static final String ANR_TABLE_NAME = "tb_anr";
    public static final String FPS_SESSION_TABLE_NAME = "tb_fps_session";
    public static final String TRAFFIC_SESSION_TABLE_NAME = "tb_traffic_session";
    public static final String PAGE_REPORT_COUNT_TABLE_NAME = "tb_page_report_count";
    public static final String STORE_CRASH_TABLE_NAME = "tb_store_crash";
    private static final String CRASH_TABLE_CREATE_SENTENCE = "CREATE TABLE IF NOT EXISTS " + CRASH_TABLE_NAME + " (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " + CRASH_LOG + " TEXT, " + CRASH_GUID + " TEXT, " +
            CRASH_ACTIVITY + " TEXT, " + CRASH_OPTION + " TEXT, " + CRASH_TS + " INTEGER, " + CRASH_VERSION + " TEXT" +
            ")";
    public static final String CRASH_ID = "id";
    private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";
    private static final String DB_NAME = "performance_cache.db";
    private static final int DB_VERSION = 13;

    /**
     * Format arguments are table, table, count: the subquery picks the count lowest ids, meaning
     * the oldest rows, so trimming removes the earliest records first.
     */
    private static final String DELETE_FORMAT = "DELETE FROM %s WHERE " + CRASH_ID + " IN" + "(SELECT " + CRASH_ID
            + " FROM %s ORDER BY " + CRASH_ID + " ASC LIMIT %d" + ")";

    private SQLiteOpenHelper mDatabase;

    private static volatile CacheDBHelper mInstance;
    private CacheDBHelper() {

    }

    /**
     * Double-checked locking, with mInstance volatile so a thread never sees a partly built
     * instance.
     */
    public static CacheDBHelper getInstance() {
        if (mInstance == null) {
            synchronized (CacheDBHelper.class) {
                if (mInstance == null) {
                    mInstance = new CacheDBHelper();
                }
            }
        }

        return mInstance;
    }

    /**
     * Must run before any other call; until then mDatabase is null and query throws a
     * NullPointerException, while insert and delete catch it and return -1.
     */
    public void init(Context context) {
        mDatabase = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // A new database gets the base table and then the same five columns that upgrades
                // add, so both paths end with an identical schema.
                db.execSQL(CRASH_TABLE_CREATE_SENTENCE);
                db.execSQL("ALTER TABLE " + CRASH_TABLE_NAME + " ADD " + CRASH_UUID + " TEXT");
                db.execSQL("ALTER TABLE " + CRASH_TABLE_NAME + " ADD " + CRASH_CITY + " INTEGER");
                db.execSQL("ALTER TABLE " + CRASH_TABLE_NAME + " ADD " + CRASH_OS + " TEXT");
                db.execSQL("ALTER TABLE " + CRASH_TABLE_NAME + " ADD " + CRASH_CH + " TEXT");
                db.execSQL("ALTER TABLE " + CRASH_TABLE_NAME + " ADD " + CRASH_NET + " TEXT");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Steps are cumulative, not exclusive: from version 5, the table is dropped and
                // recreated, then uuid is added (< 7), then city, os, ch and net (< 8), and
                // finally the other tables are dropped.
                if (oldVersion < 6) {
                    db.execSQL(DROP_TABLE + CRASH_TABLE_NAME);
                    db.execSQL(CRASH_TABLE_CREATE_SENTENCE);
                }
                if (oldVersion < 7) {
                    db.execSQL("ALTER TABLE " + CRASH_TABLE_NAME + " ADD " + CRASH_UUID + " TEXT");
                }
                if (oldVersion < 8) {
                    db.execSQL("ALTER TABLE " + CRASH_TABLE_NAME + " ADD " + CRASH_CITY + " INTEGER");
                    db.execSQL("ALTER TABLE " + CRASH_TABLE_NAME + " ADD " + CRASH_OS + " TEXT");
                    db.execSQL("ALTER TABLE " + CRASH_TABLE_NAME + " ADD " + CRASH_CH + " TEXT");
                    db.execSQL("ALTER TABLE " + CRASH_TABLE_NAME + " ADD " + CRASH_NET + " TEXT");
                }

                if (oldVersion <11) {
                    db.execSQL(DROP_TABLE + FPS_SESSION_TABLE_NAME);
                    db.execSQL(DROP_TABLE + ANR_TABLE_NAME);
                    db.execSQL(DROP_TABLE + TRAFFIC_SESSION_TABLE_NAME);
                    db.execSQL(DROP_TABLE + STORE_CRASH_TABLE_NAME);
                }

                if (oldVersion < 13) {
                    db.execSQL(DROP_TABLE + PAGE_REPORT_COUNT_TABLE_NAME);
                }
            }
        };
    }

    /**
     * Returns a live cursor that the caller must close; the lock covers only opening the query,
     * not later reads from the cursor.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        synchronized (mDBLock) {
            SQLiteDatabase db = this.mDatabase.getWritableDatabase();
            if (db != null) {
                return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            } else {
                return null;
            }
        }
    }

    public long insert(String table, ContentValues values) {
        synchronized (mDBLock) {
            try {
                long ret = -1;
                SQLiteDatabase db = this.mDatabase.getWritableDatabase();

                // Trimming runs before the insert so room is made for the new row; it does nothing
                // for tables other than the crash table.
                cleanup(db, table);

                if (db != null) {
                    ret = db.insert(table, null, values);
                } else {
                    ret = -1;
                }

                return ret;
            } catch(Throwable e) {
                return -1;
            }
        }
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        synchronized (mDBLock) {
            try {
                int ret = -1;
                SQLiteDatabase db = this.mDatabase.getWritableDatabase();
                if (db != null) {
                    ret = db.delete(table, whereClause, whereArgs);
                } else {
                    ret = -1;
                }

                return ret;
            } catch (Throwable e) {
                // Delete failures are recorded through the crash reporter under their own label
                // before -1 is returned.
                CrashReporter.storeCrash(e, 1, "CrashDeleteError", false);
                return -1;
            }
        }
    }
    private void cleanup(SQLiteDatabase db, String table) {
        if (db == null || table == null) {
            return;
        }

        try {
            long delCount = getDeletedCount(db, table);
            if (delCount > 0) {
                String delString = String.format(DELETE_FORMAT, table, table, delCount);
                db.execSQL(delString);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private long getDeletedCount(SQLiteDatabase db, String table) {
        CrashReporterConfig appConfig = CrashReporter.getInstance().getAppConfig();
        if (appConfig == null) {
            return 0;
        }

        if (CRASH_TABLE_NAME.equals(table)) {
            // The + 1 leaves room for the row about to be inserted: with a maximum of 50 and 50
            // stored rows, 1 row is deleted and the insert brings the count back to 50; with 10
            // stored rows the result is negative and nothing is deleted.
            return getCount(db, table) - appConfig.getMaxCrashCount() + 1;
        } else {
            return 0;
        }
    }

    private long getCount(SQLiteDatabase db, String table) {
        try {
            long count = 0;
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
            cursor.moveToFirst();
            count = cursor.getLong(0);
            cursor.close();

            return count;
        } catch (Throwable e) {
            // Any error here counts as zero rows, which skips trimming for that insert.
            return 0;
        }
    }

}
