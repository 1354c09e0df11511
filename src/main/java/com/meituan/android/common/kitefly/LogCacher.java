/*
 * Caches log records in a local SQLite table capped at 1000 rows and hands them back grouped for
 * upload. Callers insert single or batched Log objects, which populateCV flattens into rows;
 * queryLogs reads every row and groups them under a key built from their reporting fields;
 * deleteUploadedLog and clearLog remove rows. The LogCacher methods that touch the database hold a
 * ProcessLock while doing so, and the nested SQLHelper also serializes its calls on its own
 * monitor. A static AtomicInteger, seeded once from the table's row count, tracks the total so
 * inserts know how many oldest rows to evict first. Failures caught in LogCacher's methods are
 * logged and also stored back into the same table as crash records through crash.
 */
package com.meituan.android.common.kitefly;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.common.kitefly.utils.CommonUtils;
import com.meituan.android.common.kitefly.utils.Logw;
import com.meituan.android.common.kitefly.utils.ProcessLock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * SQLite数据库操作
 * <p/>
 * 1. 数据库容量控制，最多1000条记录，记录的数量包含了所有状态的记录, 当已经达到最大记录数的时候，插入操作会按id从小到大
 * 清除一部分最久记录，而不是直接拒绝掉这条记录的插入
 * <p/>
 * 2. 获取待上报数据，根据token、category、版本、网络类型等字段将数据分组
 */
class LogCacher {

    /**
     * Joins the field@value pairs of the grouping key that queryLogs builds for each row.
     */
    static final String KITEFLY_SEPARATOR = "#";

    /**
     * Row cap shared by insertLogs and inserLog; it counts every row in the table regardless of
     * its status.
     */
    private static final int COUNT = 1000;

    private final Context mContext;

    /**
     * Static, so every LogCacher shares the single SQLHelper created by the first constructor call
     * through newInstance.
     */
    private static volatile SQLHelper helper;

    /**
     * Row count cached for the whole process; it is seeded once by calculateDBCount and afterwards
     * only adjusted in memory by inserts and deletes, never re-read from the table.
     */
    static volatile AtomicInteger DBCOUNT;

    LogCacher(Context context) {
        this.mContext = context;
        helper = newInstance(context);
    }

    /**
     * Turns an internal failure into a crash Log and stores it through inserLog; isSelf marks that
     * log so that if storing it fails too, inserLog does not call crash again, which stops the
     * chain after at most one extra attempt.
     */
    private void crash(Throwable ex, boolean isSelf) {
        if (ex == null) {
            return;
        }
        Log log;
        try {
            log = LogUtils.reportLocalCrash(ex);
            log.isSelf = isSelf;
            // Any exception while building or storing the crash record is swallowed so that
            // reporting a failure can never throw out of the caller's catch or finally block.
            inserLog(log);
        } catch (Exception e){
        }


    }

    private void crash(Throwable ex){
        crash(ex, false);
    }

    /**
     * Returns every cached row grouped by reporting key; if reading fails midway, the map holds
     * only the rows read before the failure.
     */
    Map<String, List<LogEntity>> queryLogs() {
        Map<String, List<LogEntity>> logs = new HashMap<String, List<LogEntity>>();
        Cursor cursor = null;
        ProcessLock lock = null;
        try {
            // The lock is held for the whole cursor walk and released in finally after the cursor
            // is closed.
            lock = ProcessLock.lock(mContext);

            cursor = helper.queryAll();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    LogEntity logEntity = new LogEntity();
                    // Indexes follow the column order of queryAll's projection, not the table's
                    // column order; indexes 11 and 12 (thread id and name) are read by no field
                    // here.
                    logEntity._id = Integer.parseInt(cursor.getString(0));
                    logEntity._type = cursor.getString(1);
                    logEntity._time = Long.parseLong(cursor.getString(2));
                    logEntity._uploaded = cursor.getString(3);
                    logEntity._tags = cursor.getString(4);
                    logEntity._sversion = cursor.getString(5);
                    logEntity._oversion = cursor.getString(6);
                    logEntity._aversion = cursor.getString(7);
                    logEntity._token = cursor.getString(8);
                    logEntity._category = cursor.getString(9);
                    logEntity._status = Integer.parseInt(cursor.getString(10));
                    logEntity._isMainThread = cursor.getInt(13);
                    logEntity._processName = cursor.getString(14);
                    logEntity._value = cursor.getString(15);
                    logEntity._env = cursor.getString(16);
                    logEntity._networkType = cursor.getString(17);
                    logEntity._details = cursor.getString(18);
                    logEntity._raw = cursor.getString(19);

                    // Rows share a group only when all ten fields match, e.g.
                    // "token@t1#category@fe_log_report#sversion@...#type@default", so each group
                    // carries one token, category, version set, network type, thread flag,
                    // process, env and type.
                    StringBuilder sb = new StringBuilder(64);
                    sb.append("token").append("@").append(logEntity._token)
                            .append(KITEFLY_SEPARATOR)
                            .append("category").append("@").append(logEntity._category)
                            .append(KITEFLY_SEPARATOR)
                            .append("sversion").append("@").append(logEntity._sversion)
                            .append(KITEFLY_SEPARATOR)
                            .append("oversion").append("@").append(logEntity._oversion)
                            .append(KITEFLY_SEPARATOR)
                            .append("aversion").append("@").append(logEntity._aversion)
                            .append(KITEFLY_SEPARATOR)
                            .append("networkType").append("@").append(logEntity._networkType)
                            .append(KITEFLY_SEPARATOR)
                            .append("ismain").append("@").append(logEntity._isMainThread)
                            .append(KITEFLY_SEPARATOR)
                            .append("processname").append("@").append(logEntity._processName)
                            .append(KITEFLY_SEPARATOR)
                            .append("env").append("@").append(logEntity._env)
                            .append(KITEFLY_SEPARATOR)
                            .append("type").append("@").append(logEntity._type);

                    String key = sb.toString();
                    // First row of a key starts a new list; later rows with the same key are
                    // appended to it.
                    List<LogEntity> logs_tmp = logs.get(key);
                    if (logs_tmp == null) {
                        logs_tmp = new ArrayList<LogEntity>();
                    }
                    logs_tmp.add(logEntity);

                    logs.put(key, logs_tmp);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            Logw.e("FLY_DEBUG", "cacher queryLogs", e);
            crash(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logw.e("FLY_DEBUG", "cacher queryLogs", e);
                }
            }

            if (lock != null) {
                try {
                    lock.close();
                } catch (Throwable e) {
                    Logw.e("FLY_DEBUG", "cacher queryLogs", e);
                    crash(e);
                }
            }

        }

        return logs;
    }

    /**
     * Maps one Log to a table row; any exception, such as an option that JSONObject cannot parse,
     * yields null, and both insert paths then skip that log.
     */
    private ContentValues populateCV(Log log){
        try {
            ContentValues cv = new ContentValues();
            // An empty tag is stored as "default", the same fallback used below when looking up
            // the per-tag token.
            cv.put("type", TextUtils.isEmpty(log.tag) ? "default" : log.tag);
            cv.put("uploaded", "0");
            cv.put("time", "" + log.ts);

            /**
             * 将log和option拼装为tags字段
             */
            JSONObject option = new JSONObject(log.option);
            if (!TextUtils.isEmpty(log.log)) {
                option.put("log", log.log);
            }
            // The tags column holds the log's option object as JSON, with the log text added under
            // the "log" key when present.
            cv.put("tags", option.toString());

            cv.put("sversion", "2.1.65");
            cv.put("oversion", Build.VERSION.RELEASE);
            cv.put("aversion", CommonUtils.obtainAppVersion(mContext));

            String tmpCategory = log.reportChannel;
            // Rows without a report channel are filed under the "fe_log_report" category, which
            // also becomes part of their upload grouping key.
            cv.put("category", TextUtils.isEmpty(tmpCategory) ? "fe_log_report" : tmpCategory);

            // token 获取优先级
            // 1. 日志自身携带的token
            // 2. 从context中获取的token
            // 3. 按tag配置的默认token

            String tag = !TextUtils.isEmpty(log.tag) ? log.tag : "default";

            String defaultToken = KiteFly.logTokens.get(tag);
            if (TextUtils.isEmpty(defaultToken)) {
                defaultToken = "";
            }
            String token = CommonUtils.obtainToken(mContext);
            if (!TextUtils.isEmpty(log.token)) {
                token = log.token;
            }

            // The per-tag default applies only when both the log's own token and the context token
            // are empty; a missing default is stored as an empty string rather than null.
            if (TextUtils.isEmpty(token)) {
                token = defaultToken;
            }
            cv.put("token", token);

            cv.put("status", log.status);
            cv.put("thread_id", log.threadId);
            cv.put("thread_name", log.threadName);
            cv.put("process_name", CommonUtils.obtainProcessName(mContext));
            cv.put("main_thread", log.isMainThread ? 1 : 0);

            // A present value is written as the decimal text of its longValue(); an absent one is
            // stored as the literal "nil".
            if (log.value != null) {
                cv.put("_value", "" + log.value.longValue());
            } else {
                cv.put("_value", "nil");
            }

            cv.put("network_type", CommonUtils.convertNetworkType(mContext));
            cv.put("details", log.details);
            cv.put("raw", log.raw);

            // An empty env map is stored as an empty string instead of "{}", so such rows group
            // under "env@" in queryLogs.
            if (log.envMaps.size() == 0) {
                cv.put("env", "");
            } else {
                cv.put("env", new JSONObject(log.envMaps).toString());
            }

            return cv;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Inserts a whole batch in one transaction after evicting enough oldest rows to keep the table
     * within COUNT; returns false on any exception.
     */
    synchronized boolean insertLogs(List<Log> logs){
        if (logs == null) {
            return false;
        }

        int count = logs.size();//批量
        ProcessLock lock = null;

        try {
            lock = ProcessLock.lock(mContext);
            AtomicInteger currentCounts = calculateDBCount();
            /**
             * 剩余空间不足时，先清除最旧的记录
             */
            int current;
            // Eviction example: with 995 rows cached and 10 logs, free space is 5, so timeLRU is
            // asked for 10 - 5 = 5 oldest rows and the counter drops to 990 before inserting.
            if (COUNT - currentCounts.get() < count) {
                int clearCount = helper.timeLRU(count - (COUNT - currentCounts.get()));
                // Uses the number of rows actually deleted, which can be less than requested, so
                // the counter follows the table rather than the request.
                current = currentCounts.get() - clearCount;
                currentCounts.set(current);
            } else {
                current = currentCounts.get();
            }

            List<ContentValues> contentValues = new CopyOnWriteArrayList<ContentValues>();
            for (Log log : logs) {
                ContentValues tmp = populateCV(log);
                if (tmp != null) {
                    contentValues.add(tmp);
                }
            }

            boolean flag = helper.insertBatch(contentValues);
            if (flag) {
                // On success the counter grows by the size of the incoming list, e.g. 990 + 10 =
                // 1000 in the example above.
                currentCounts.set(current + count);
            }

            return flag;
        } catch (Throwable e) {
            Logw.e("FLY_DEBUG", "cacher inserLog", e);
            crash(e);
        } finally {
            if (lock != null) {
                try {
                    lock.close();
                } catch (Throwable e) {
                    Logw.e("FLY_DEBUG", "cacher inserLog", e);
                    crash(e);
                }
            }
        }

        return false;
    }

    /**
     * Single-row form of insertLogs; a failure while storing a crash record (isSelf) is only
     * logged, never reported again.
     */
    boolean inserLog(Log log) {
        boolean flag = false;
        if (log == null) {
            return false;
        }
        ProcessLock lock = null;
        try {
            lock = ProcessLock.lock(mContext);
            AtomicInteger currentCounts = calculateDBCount();
            /**
             * 剩余空间不足时，先清除最旧的记录
             */
            if (COUNT - currentCounts.get() < 1) {
                int clearCount = helper.timeLRU(1 - (COUNT - currentCounts.get()));
                currentCounts.set(currentCounts.get() - clearCount);
            }
            ContentValues tmp = populateCV(log);
            if (tmp != null) {
                flag = helper.insert(tmp);
                if (flag) {
                    currentCounts.incrementAndGet();
                }
            }

            return flag;
        } catch (Throwable e) {
            Logw.e("FLY_DEBUG", "cacher inserLog", e);
            if (!log.isSelf) {
                // Stores the failure as a crash record flagged isSelf, so a failure while storing
                // that record ends here instead of recursing.
                crash(e, true);
            }
        } finally {
            if (lock != null) {
                try {
                    lock.close();
                } catch (Throwable e) {
                    Logw.e("FLY_DEBUG", "cacher inserLog", e);
                    if (!log.isSelf) {
                        crash(e, true);
                    }
                }
            }
        }

        return flag;
    }

    /**
     * Deletes one row by its id; success means exactly one row went away, and only then is the
     * cached count decremented.
     */
    boolean deleteUploadedLog(String id) {
        ProcessLock lock = null;
        boolean flag = false;
        try {
            lock = ProcessLock.lock(mContext);
            flag = helper.deleteReportedData(id) == 1;
            if (flag) {
                AtomicInteger currentCounts = calculateDBCount();
                currentCounts.decrementAndGet();
            }
        } catch (Throwable ex) {
            flag = false;
            Logw.e("FLY_DEBUG", "cacher deleteUploadedLog", ex);
            crash(ex);
        } finally {
            if (lock != null) {
                try {
                    lock.close();
                } catch (Throwable e) {
                    Logw.e("FLY_DEBUG", "cacher deleteUploadedLog", e);
                    crash(e);
                }
            }
        }

        return flag;
    }

    /**
     * Counts rows straight from the table under the lock; an exception leaves 0, while the helper
     * itself returns -1 when it cannot open or query the database.
     */
    private int queryCounts() {
        int counts = 0;
        ProcessLock lock = null;
        try {
            lock = ProcessLock.lock(mContext);
            counts = helper.queryCounts();
        } catch (Throwable ex) {
            Logw.e("FLY_DEBUG", "cacher queryCounts", ex);
            crash(ex);
        } finally {
            if (lock != null) {
                try {
                    lock.close();
                } catch (Throwable e) {
                    Logw.e("FLY_DEBUG", "cacher queryCounts", e);
                    crash(e);
                }
            }
        }

        return counts;
    }

    /**
     * Lazily seeds DBCOUNT from the table on first use; every later call returns the same
     * AtomicInteger, so callers update it in place.
     */
    AtomicInteger calculateDBCount() {
        if (DBCOUNT == null) {
            int count = queryCounts();
            DBCOUNT = new AtomicInteger(count);
        }
        return DBCOUNT;
    }

    /**
     * Removes every row and subtracts the number deleted from the cached count.
     */
    void clearLog() {
        ProcessLock lock = null;
        try {
            lock = ProcessLock.lock(mContext);
            int num = helper.deleteAll();
            AtomicInteger counts = calculateDBCount();
            counts.set(counts.get() - num);
        } catch (Throwable ex) {
            Logw.e("FLY_DEBUG", "cacher clearLog", ex);
            crash(ex);
        } finally {
            if (lock != null) {
                try {
                    lock.close();
                } catch (Throwable e) {
                    Logw.e("FLY_DEBUG", "cacher clearLog", e);
                    crash(e);
                }
            }

        }
    }


    /**
     * Double-checked creation of the shared helper; the volatile field lets threads that skip the
     * synchronized block see a fully built instance.
     */
    private static SQLHelper newInstance(Context ctx) {
        if (helper == null) {
            synchronized (SQLHelper.class) {
                if (helper == null) {
                    helper = new SQLHelper(ctx);
                }
            }
        }

        return helper;
    }

    /**
     * Owns the SQLiteOpenHelper for the log table and wraps each database call in the same monitor
     * so that calls from different threads in this process run one at a time.
     */
    private static class SQLHelper {

        private static final String DATABASE_NAME = "kitefly.db";

        private static final int DATABASE_VERSION = 7;

        private static final String TABLE_LOG = "log";

        private static final String KEY_ID = "id";

        private static final String KEY_TYPE = "type";

        private static final String KEY_UPLOADED = "uploaded";

        private static final String KEY_TIME = "time";

        private static final String KEY_TAGS = "tags";

        private static final String KEY_DETAILS = "details";

        private static final String KEY_RAW = "raw";

        private static final String KEY_SDKVERSION = "sversion";

        private static final String KEY_APPVERSION = "aversion";

        private static final String KEY_OSVERSION = "oversion";

        private static final String KEY_CATEGORY = "category";

        private static final String KEY_TOKEN = "token";

        private static final String KEY_STATUS = "status";

        private static final String KEY_VALUE = "_value";

        private static final String KEY_THREAD_ID = "thread_id";

        private static final String KEY_THREAD_NAME = "thread_name";

        private static final String KEY_PROCESS_NAME = "process_name";

        private static final String KEY_IS_MAIN_THREAD = "main_thread";

        private static final String KEY_ENV = "env";

        private static final String KEY_NETWORKTYPE= "network_type";

        private final SQLiteOpenHelper mDB;

        /**
         * Zero-length array used only as a private monitor for every database call below.
         */
        private final byte[] lock = new byte[0];


        SQLHelper(Context context) {
            mDB = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {


                @Override
                public void onCreate(SQLiteDatabase db) {
                    createTable(db);
                }

                // Any version change drops the table and recreates it, so all cached rows are lost
                // on upgrade.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    dropTable(db);
                    onCreate(db);
                }

                private void createTable(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE_LOG + "(" +
                            KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                            KEY_TYPE + " TEXT," +
                            KEY_TIME + " TEXT," +
                            KEY_UPLOADED + " TEXT," +
                            KEY_TAGS + " TEXT," +
                            KEY_SDKVERSION + " TEXT," +
                            KEY_OSVERSION + " TEXT," +
                            KEY_APPVERSION + " TEXT," +
                            KEY_TOKEN + " TEXT," +
                            KEY_STATUS + " INTEGER," +
                            KEY_THREAD_ID + " TEXT," +
                            KEY_THREAD_NAME + " TEXT," +
                            KEY_IS_MAIN_THREAD + " INTEGER," +
                            KEY_PROCESS_NAME + " TEXT," +
                            KEY_ENV + " TEXT," +
                            KEY_VALUE + " TEXT," +
                            KEY_NETWORKTYPE+ " TEXT," +
                            KEY_CATEGORY + " TEXT," +
                            KEY_DETAILS + " TEXT," +
                            KEY_RAW + " TEXT" + ")");
                }

                private void dropTable(SQLiteDatabase db) {
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOG);
                }
            };
        }

        /**
         * Inserts all rows in one transaction; a row that fails to insert clears the result flag,
         * but the transaction is still marked successful, so the other rows are committed.
         */
        boolean insertBatch(List<ContentValues> values) {
            synchronized (lock) {
                SQLiteDatabase database = null;
                boolean insertFlag = true;
                try {
                    database = mDB.getWritableDatabase();
                    if (database == null) {
                        return insertFlag;
                    }
                    database.beginTransaction();

                    for (ContentValues cv : values) {
                        long id = database.insert(TABLE_LOG, null, cv);
                        insertFlag &= (id != -1);
                    }

                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    Logw.e("FLY_DEBUG", "SQLHelper insert batch", e);
                    return false;
                } finally {
                    // The transaction is ended only if one was begun; with no
                    // setTransactionSuccessful call, after an exception, ending it rolls back
                    // every row of the batch.
                    if (database != null && database.inTransaction()) {
                        database.endTransaction();
                    }
                }

                return insertFlag;
            }
        }

        /**
         * Returns true only when SQLite reports a new row id; any exception is logged and reported
         * as false.
         */
        boolean insert(ContentValues values) {
            synchronized (lock) {
                try {
                    SQLiteDatabase database = mDB.getWritableDatabase();
                    if (database == null) {
                        return false;
                    }
                    long id = database.insert(TABLE_LOG, null, values);
                    return id != -1;
                } catch (Exception e) {
                    Logw.e("FLY_DEBUG", "SQLHelper insert", e);
                    return false;
                }
            }
        }

        /**
         * The caller owns the returned cursor and must close it; it is read after this method has
         * released the monitor.
         */
        Cursor queryAll() {
            synchronized (lock) {
                try {
                    SQLiteDatabase database = mDB.getReadableDatabase();
                    if (database != null) {
                        return database.query(TABLE_LOG, new String[]{
                                KEY_ID, KEY_TYPE, KEY_TIME, KEY_UPLOADED,
                                KEY_TAGS, KEY_SDKVERSION, KEY_OSVERSION,
                                KEY_APPVERSION, KEY_TOKEN, KEY_CATEGORY, KEY_STATUS,
                                KEY_THREAD_ID, KEY_THREAD_NAME,
                                KEY_IS_MAIN_THREAD, KEY_PROCESS_NAME, KEY_VALUE, KEY_ENV,KEY_NETWORKTYPE,
                                KEY_DETAILS, KEY_RAW
                        }, null, null, null, null, null, null);
                    }
                } catch (Exception e) {
                    Logw.e("FLY_DEBUG", "SQLHelper queryAll", e);
                    return null;
                }

            }

            return null;
        }

        /**
         * Counts rows by fetching the id column and taking the cursor's row count; returns -1 on
         * error or when no database is available.
         */
        int queryCounts() {
            Cursor cursor = null;
            synchronized (lock) {
                try {
                    SQLiteDatabase database = mDB.getReadableDatabase();
                    if (database != null) {
                        cursor = database.query(TABLE_LOG, new String[]{KEY_ID},
                                null, null, null, null, null, null);
                        return cursor.getCount();
                    }
                } catch (Exception e) {
                    Logw.e("FLY_DEBUG", "SQLHelper queryCounts", e);
                    return -1;
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            Logw.e("FLY_DEBUG", "SQLHelper queryCounts", e);
                        }
                    }
                }
            }

            return -1;
        }

        /**
         * Returns the number of rows deleted for that id (0 or 1, since id is the primary key), or
         * -1 on an exception.
         */
        int deleteReportedData(String id) {
            synchronized (lock) {
                try {
                    SQLiteDatabase database = mDB.getWritableDatabase();

                    return database.delete(TABLE_LOG, KEY_ID + " = ?", new String[]{id});
                } catch (Exception e) {
                    Logw.e("FLY_DEBUG", "SQLHelper deleteReportedData", e);
                    return -1;
                }
            }
        }

        /**
         * Returns how many rows were removed, or -1 if the delete threw.
         */
        int deleteAll() {
            synchronized (lock) {
                try {
                    SQLiteDatabase database = mDB.getWritableDatabase();
                    return database.delete(TABLE_LOG, null, null);
                } catch (Exception e) {
                    Logw.e("FLY_DEBUG", "SQLHelper deleteAll", e);
                    return -1;
                }
            }
        }

        /**
         * Evicts the oldest rows by ascending id, up to needClearCount; e.g. asked for 3 with ids
         * 4, 5, 9, 12 present, it deletes 4, 5 and 9 one by one and returns 3.
         */
        int timeLRU(int needClearCount) {
            int clearCount = 0;
            Cursor cursor = null;
            synchronized (lock) {
                try {
                    SQLiteDatabase database = mDB.getWritableDatabase();

                    String sortOrder = KEY_ID + " ASC";

                    // The row limit is passed as text, and the ids are deleted individually so
                    // that only deletes that actually removed a row are counted.
                    cursor = database.query(TABLE_LOG, new String[] {KEY_ID}, null, null,
                            null, null, sortOrder, "" + needClearCount);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            int re = database.delete(TABLE_LOG, KEY_ID + "=?",
                                    new String[]{cursor.getString(0)});
                            if (re == 1) {
                                clearCount += 1;
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    // An error stops eviction early; the rows deleted so far stay deleted and are
                    // still counted in the return value.
                    Logw.e("FLY_DEBUG", "SQLHelper timeLRU", e);
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable e) {
                            Logw.e("FLY_DEBUG", "SQLHelper timeLRU", e);
                        }
                    }
                }
            }

            return clearCount;
        }
    }
}
