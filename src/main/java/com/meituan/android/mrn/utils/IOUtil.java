/*
 * Stream and close helpers: copies an InputStream into a file, and closes Closeables while
 * ignoring IOException.
 */
package com.meituan.android.mrn.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtil {

    private IOUtil() {
    }

    /**
     * Copy InputStream to file.
     *
     * @param is   InputStream
     * @param file target file
     * @return whether the write action is done
     */
    public static boolean copyToFile(InputStream is, File file) {
        // Missing parent directories are created and any existing target is deleted before the
        // copy. The copy moves 4 KB chunks and flushes after each one. It returns false on any
        // exception, possibly leaving a partial file. It always closes the caller's stream too,
        // since closing the buffered wrapper closes the stream it wraps.
        if (is == null || file == null) {
            return false;
        }
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(is);
            bos = new BufferedOutputStream(new FileOutputStream(file));
            int read = 0;
            byte[] flush = new byte[1024 * 4];
            while ((read = bis.read(flush)) != -1) {
                bos.write(flush, 0, read);
                bos.flush();
            }
        } catch (Exception ignored) {
            return false;
        } finally {
            closeQuietly(bis);
            closeQuietly(bos);
        }
        return true;
    }

    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
