/*
 * Maps crash records to and from rows of the crash table, using the shared database helper for
 * every read, write and delete. addCrashData writes each entity field into its own column, and
 * getCrashData reads them back in reverse insertion order. Each method reports success regardless
 * of whether the database call worked.
 */
package com.meituan.crashreporter.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.meituan.crashreporter.crash.CrashEntity;

import java.util.ArrayList;
import java.util.List;

public class CrashDao {

    /**
     * Taken once at class load; the helper still needs init before these methods can reach the
     * database.
     */
    private static CacheDBHelper mDB = CacheDBHelper.getInstance();

    public static boolean deleteCrashData(String[] guids) {
        // The where clause has one placeholder, which the guids array binds; the result of the
        // delete is ignored.
        mDB.delete(CacheDBHelper.CRASH_TABLE_NAME, CacheDBHelper.CRASH_GUID + "=?", guids);
        return true;
    }

    public static List<CrashEntity> getCrashData(int limit) {
        List<CrashEntity> result = new ArrayList<>();
        Cursor cur = null;

        try {
            // Ordering by id descending returns the newest rows first, capped at limit; the getter
            // indices below follow this projection's column order.
            cur = mDB.query(CacheDBHelper.CRASH_TABLE_NAME,
                    new String[]{CacheDBHelper.CRASH_LOG, CacheDBHelper.CRASH_GUID, CacheDBHelper.CRASH_ACTIVITY,
                            CacheDBHelper.CRASH_VERSION, CacheDBHelper.CRASH_OPTION, CacheDBHelper.CRASH_TS, CacheDBHelper.CRASH_CH,
                            CacheDBHelper.CRASH_CITY, CacheDBHelper.CRASH_OS, CacheDBHelper.CRASH_NET, CacheDBHelper.CRASH_UUID},
                    null, null, null, null, CacheDBHelper.CRASH_ID + " DESC", String.valueOf(limit));
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        CrashEntity crashData = new CrashEntity();
                        crashData.setLog(cur.getString(0));
                        crashData.setGuid(cur.getString(1));
                        crashData.setCrashActivityName(cur.getString(2));
                        crashData.setcVersion(cur.getString(3));
                        // An empty or null option is skipped, so the entity keeps whatever option
                        // value it holds by default.
                        if (!TextUtils.isEmpty(cur.getString(4))) {
                            crashData.setOption(cur.getString(4));
                        }

                        crashData.setTs(cur.getLong(5));
                        crashData.setCh(cur.getString(6));
                        crashData.setCity(cur.getLong(7));
                        crashData.setOs(cur.getString(8));
                        crashData.setNet(cur.getString(9));
                        crashData.setUuid(cur.getString(10));

                        result.add(crashData);
                    } while(cur.moveToNext());
                }
            }
        } catch (Throwable e) {
            // do nothing
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return result;
    }

    public static boolean addCrashData(CrashEntity crashData) {
        if (crashData == null) {
            return false;
        }
        ContentValues cv = new ContentValues();
        cv.put(CacheDBHelper.CRASH_LOG, crashData.getLog());
        cv.put(CacheDBHelper.CRASH_GUID, crashData.getGuid());
        cv.put(CacheDBHelper.CRASH_ACTIVITY, crashData.getCrashActivityName());
        cv.put(CacheDBHelper.CRASH_VERSION, crashData.getcVersion());
        cv.put(CacheDBHelper.CRASH_OPTION, crashData.getOption());
        cv.put(CacheDBHelper.CRASH_TS, crashData.getTs());
        cv.put(CacheDBHelper.CRASH_CH, crashData.getCh());
        cv.put(CacheDBHelper.CRASH_CITY, crashData.getCity());
        cv.put(CacheDBHelper.CRASH_OS, crashData.getOs());
        cv.put(CacheDBHelper.CRASH_NET, crashData.getNet());
        cv.put(CacheDBHelper.CRASH_UUID, crashData.getUuid());

        // The insert may first delete the oldest crash rows; its result, including -1 on failure,
        // is not passed back, and true is returned anyway.
        mDB.insert(CacheDBHelper.CRASH_TABLE_NAME, cv);

        return true;
    }


}
