/*
 * Builds the on-disk locations for stored data: a root under the app's cache or files folder
 * (internal or external), then a user segment, then a channel, then the kv file, obj folder or
 * assets folder. Path methods read the root fields that setRootPathCache fills, so it must run
 * first. The other helpers give lowercase MD5 hex, the primary native ABI (read by reflection and
 * cached), and the recursive size of a file tree.
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.security.MessageDigest;

class CIPUtil {

    static String sCacheRootPathCache;
    static String sStorageRootPathCache;
    static String sExternalCacheRootPathCache;
    static String sExternalStorageRootPathCache;

    static void setRootPathCache() {
        // Both external roots fall back to the internal ones when storage isn't mounted or any
        // call throws, for example when getExternalCacheDir returns null.
        sCacheRootPathCache = CIPStorageContext.context.getCacheDir().getAbsolutePath() + CIPS_PATH;
        sStorageRootPathCache = CIPStorageContext.context.getFilesDir().getAbsolutePath() + CIPS_PATH;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                sExternalCacheRootPathCache = CIPStorageContext.context.getExternalCacheDir().getAbsolutePath() + CIPS_PATH;
                sExternalStorageRootPathCache = CIPStorageContext.context.getExternalFilesDir("").getAbsolutePath() + CIPS_PATH;
            } else {
                sExternalCacheRootPathCache = sCacheRootPathCache;
                sExternalStorageRootPathCache = sStorageRootPathCache;
            }
        } catch (Throwable e) {
            sExternalCacheRootPathCache = sCacheRootPathCache;
            sExternalStorageRootPathCache = sStorageRootPathCache;
        }
    }

    private static String sPrimaryAbi;
    /**
     * Leading and trailing separators let roots and segments be joined by plain concatenation: a
     * cache dir /c gives /c/cips/.
     */
    private static final String CIPS_PATH = File.separator + "cips" + File.separator;
    private static final String OBJECT_FOLDER = File.separator + "obj" + File.separator;
    /**
     * There is no trailing separator because this names the data file itself; dataFileCRCPath
     * appends .crc to get kv.crc beside it.
     */
    private static final String DATA_FILE_PATH =  File.separator + "kv";
    private static final String ASSETS_FOLDER = File.separator + "assets" + File.separator;

    static String cacheRootPath(boolean isExternal) {
        if (isExternal) {
            return sExternalCacheRootPathCache;
        }
        return sCacheRootPathCache;
    }

    static String storageRootPath(boolean isExternal) {
        if (isExternal) {
            return sExternalStorageRootPathCache;
        }
        return sStorageRootPathCache;
    }

    static File externalPublicRootDir() {
        File outerExternalRoot = Environment.getExternalStorageDirectory();
        if (outerExternalRoot == null) {
            return null;
        }
        return new File(outerExternalRoot, CIPStorageContext.context.getPackageName());
    }

    /**
     * User-related configs get the current userId, or "user" when none is set; all others share
     * "common". For example, a storage config with userId 42 on internal storage gives
     * <files>/cips/42/.
     */
    private static String configRootPath(CIPStorageConfig config, boolean isExternal) {
        String userSeg;
        if (config.isUserRelated) {
            if (TextUtils.isEmpty(CIPStorageContext.userId)) {
                userSeg = "user";
            } else {
                userSeg = CIPStorageContext.userId;
            }
        } else {
            userSeg = "common";
        }

        if (config.isStorage) {
            return storageRootPath(isExternal) + userSeg + File.separator;
        } else {
            return cacheRootPath(isExternal) + userSeg + File.separator;
        }
    }

    /**
     * Always uses the external root, which setRootPathCache points at internal storage when
     * external is unavailable.
     */
    static String objectFilePath(MapId mapID) {
        return configRootPath(mapID.config, true) + mapID.channel + OBJECT_FOLDER;
    }

    static String assetsFilePath(MapId mapID, boolean isExternal) {
        return configRootPath(mapID.config, isExternal) + mapID.channel + ASSETS_FOLDER;
    }

    /**
     * Always uses the internal root; for example, channel demo in a common storage config gives
     * <files>/cips/common/demo/kv.
     */
    static String dataFilePath(MapId mapID) {
        return configRootPath(mapID.config, false) + mapID.channel + DATA_FILE_PATH;
    }

    static String dataFileCRCPath(MapId mapID) {
        return dataFilePath(mapID) + ".crc";
    }

    private final static char[] DIGITS_LOWER = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Each digest byte becomes two lowercase hex digits, high nibble first; the 0xf masks undo
     * sign extension, so byte 0xA7 yields "a7". Any failure is rethrown as CIPRuntimeException
     * with code -1.
     */
    static String md5(byte[] data) {
        try {
            MessageDigest msgDig = MessageDigest.getInstance("MD5");
            msgDig.update(data);
            byte[] bytes = msgDig.digest();
            int j = bytes.length;
            char[] chars = new char[j * 2];
            int k = 0;
            for (byte b : bytes) {
                chars[k++] = DIGITS_LOWER[(b >>> 4) & 0xf];
                chars[k++] = DIGITS_LOWER[b & 0xf];
            }
            return new String(chars);
        }catch (Exception e) {
            throw new CIPRuntimeException((short) -1, e);
        }
    }

    /**
     * Only a non-null result is cached; when the hidden field can't be read, "" is returned and
     * the reflection is retried on the next call.
     */
    static String primaryAbi(Context context) {

        if (sPrimaryAbi != null) {
            return sPrimaryAbi;
        }

        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            Field primaryCpuAbi = ApplicationInfo.class.getDeclaredField("primaryCpuAbi");

            sPrimaryAbi = (String) primaryCpuAbi.get(ai);
        } catch (Throwable e) {
            // do nothing
        }

        if (sPrimaryAbi == null) {
            return "";
        }

        return sPrimaryAbi;
    }

    /**
     * Missing or null files count 0 and plain files count their length. Folders count the
     * recursive sum over their children, and unlistable or empty folders count 0.
     */
    static long getFileSize(File f) {
        long size = 0;
        if(f == null || !f.exists()){
            return size;
        }
        if(f.isFile()){
            return f.length();
        }
        File[] flist = f.listFiles();
        if(flist == null || flist.length < 1){
            return size;
        }
        for (File aFlist : flist) {
            size += getFileSize(aFlist);
        }
        return size;
    }
}
