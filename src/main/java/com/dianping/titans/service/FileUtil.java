package com.dianping.titans.service;

import com.sankuai.meituan.android.knb.KNBRuntime;
import com.sankuai.meituan.android.knb.util.UriUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the offline service: under the app's cache, one folder per scope (its resources by cache key, its
 * bundle in "bundle"), and a "tmp" folder for downloads waiting to be written.
 */
final class FileUtil {

    static File getBaseDir() throws IOException {
        return mkdirs(new File(KNBRuntime.getRuntime().getContext().getCacheDir(), "knb-sw"));
    }

    static File getScopeDir(String scope) throws IOException {
        return mkdirs(new File(getBaseDir(), Util.getUrlMD5Safe(scope)));
    }

    static File getOfflineBundleDir(String scope) throws IOException {
        return new File(getScopeDir(scope), "bundle");
    }

    static File getTmpDir() throws IOException {
        return mkdirs(new File(getBaseDir(), "tmp"));
    }

    static File getTmpOfflineBundleInfoFile() throws IOException {
        return new File(getTmpDir(), "off-bundle-info");
    }

    static String getCacheKey(String url, boolean ignoreQuery) {
        return Util.getUrlMD5Safe(ignoreQuery ? UriUtil.clearQueryAndFragment(url) : url);
    }

    static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    static void deleteFileForce(File file) {
        if (file == null) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileForce(child);
            }
        }
        file.delete();
    }

    static void copyStreamWithClose(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            Util.closeCloseable(in);
            Util.closeCloseable(out);
        }
    }

    static String readFile(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStreamWithClose(new FileInputStream(file), out);
        return out.toString("UTF-8");
    }

    static void writeFile(File file, String content) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            Util.closeCloseable(out);
        }
    }

    static void writeFileWithClose(File file, InputStream in) throws IOException {
        copyStreamWithClose(in, new FileOutputStream(file));
    }

    private static File mkdirs(File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return dir;
    }
}
