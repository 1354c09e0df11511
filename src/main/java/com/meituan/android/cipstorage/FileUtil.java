package com.meituan.android.cipstorage;

import java.io.File;

/**
 * File helpers of the storage.
 */
class FileUtil {

    /**
     * Deletes the file or folder (with its content) at path; a null or missing path is ignored.
     */
    static boolean safeDeleteStorageFile(String path) {
        if (path == null) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
