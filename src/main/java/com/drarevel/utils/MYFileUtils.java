package com.drarevel.utils;

import android.content.Context;

import java.io.File;

/**
 * Cache folders; with a name, the named sub-folder (created on demand).
 */
public class MYFileUtils {

    public static File getCacheDir(Context context, String name) {
        return sub(context.getCacheDir(), name);
    }

    /** Null when there is no external storage. */
    public static File getExternalCacheDir(Context context, String name) {
        return sub(context.getExternalCacheDir(), name);
    }

    private static File sub(File dir, String name) {
        if (dir == null || name == null) {
            return dir;
        }
        File file = new File(dir, name);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        return file;
    }
}
