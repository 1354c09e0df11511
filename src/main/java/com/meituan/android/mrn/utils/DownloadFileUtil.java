package com.meituan.android.mrn.utils;

import java.io.File;
import java.io.IOException;

public class DownloadFileUtil {

    /** Moves from to to; an existing target is replaced only when overwrite is set. */
    public static void renameFile(File from, File to, boolean overwrite) throws IOException {
        if (to.exists()) {
            if (!overwrite) {
                throw new IOException(to + " exists");
            }
            deleteRecursively(to);
        }
        if (!from.renameTo(to)) {
            throw new IOException("cannot rename " + from + " to " + to);
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
