/*
 * Helpers for placing and saving downloads. A download's file name is the 32-character MD5 hex of
 * its URL plus the URL's extension. That file lives either in a "download" folder under the app's
 * external files directory or in a folder the caller gives, and a matching ".state" file can sit
 * beside it. State strings are saved through a temp file that then replaces the target, and they
 * are read back as the file's first line. close swallows IOExceptions so the read and write paths
 * can release streams in finally blocks.
 */
package com.meituan.android.downloadmanager.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.List;
import java.util.Set;

/**
 * 工具类 ; DownloadUtils.java
 */
public class DownloadUtils {

    public static <T> boolean isEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }


    public static <T> boolean isEmpty(Set<T> set) {
        return set == null || set.isEmpty();
    }

    /**
     * check if the external storage is available
     */
    public static boolean isValidExternalStorage() {
        boolean isValid = false;
        // Any exception while querying the storage state counts as unavailable.
        try {
            String stage = Environment.getExternalStorageState();
            isValid = Environment.MEDIA_MOUNTED.equals(stage);
        } catch (Exception e) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * get the download folder
     */
    public static String getDownloadFolder(Context context) {
        // This stays empty, not null, when context is null, storage is not mounted or
        // getExternalFilesDir returns null; callers check it with TextUtils.isEmpty.
        String downFolder = "";
        if (context != null && isValidExternalStorage()) {
            File obb = context.getExternalFilesDir(null);
            if (obb != null) {
                File folder = new File(obb, "download");
                // The path is returned whatever mkdirs reports, including when the folder already
                // exists.
                folder.mkdirs();
                downFolder = folder.getAbsolutePath();
            }
        }
        return downFolder;
    }

    /**
     * get the file path of saved download file
     */
    public static String getDownloadFilePath(Context context, String url) {
        String downFolder = getDownloadFolder(context);
        if (!TextUtils.isEmpty(downFolder)) {
            // Example: a URL ending "/app.apk" yields the folder path, a separator, the URL's MD5
            // and ".apk".
            String downloadFilePath = downFolder + File.separator + DownloadUtils.md5(url) + getFileSuffixByUrl(url);
            return downloadFilePath;
        }
        return downFolder;
    }

    /**
     * get the file path of saved download state file
     */
    public static String getDownloadStateFilePath(Context context, String url) {
        String downFolder = getDownloadFolder(context);
        if (!TextUtils.isEmpty(downFolder)) {
            // This uses the same MD5 stem as getDownloadFilePath, so the state file for a URL sits
            // next to its data file.
            String downloadFilePath = downFolder + File.separator + DownloadUtils.md5(url) + ".state";
            return downloadFilePath;
        }
        return downFolder;
    }

    public static String getDestFilePath(String destFolder, String url) {
        if (!TextUtils.isEmpty(destFolder)) {
            File file = new File(destFolder);
            // create folder by default
            if (file.exists()) {
                if (!file.isDirectory()) {
                    destFolder = null;
                }
            } else {
                if (!file.mkdirs()) {
                    destFolder = null;
                }
            }
            if (!TextUtils.isEmpty(destFolder)) {
                return new File(destFolder) + File.separator + DownloadUtils.md5(url) + getFileSuffixByUrl(url);
            }
        }
        return null;
    }

    /**
     * read the first line of the file
     *
     * @param f the source file
     * @return the string reading from the file
     */
    public static String readFileToString(File f) {
        BufferedReader reader = null;
        String line = null;
        // The result is null for a null or missing file, an empty file, or any read error, which
        // is swallowed.
        if (f != null && f.exists()) {
            try {
                reader = new BufferedReader(new FileReader(f));
                line = reader.readLine();
            } catch (Exception e) {
            } finally {
                close(reader);
            }

        }
        return line;
    }

    /**
     * write the string to the temp file and rename the file
     *
     * @param f       the source file
     * @param content the string needed to write to the file
     */
    public static void writeData2File(File f, String content) throws IOException {
        if (f != null) {
            // Writing to a sibling temp file first means the target is deleted only after the new
            // content is on disk.
            File fTemp = new File(f.getAbsolutePath() + ".temp");
            if (fTemp.exists()) {
                fTemp.delete();
            }
            fTemp.createNewFile();
            writeFile(fTemp, content);
            // writeFile deletes the temp file if writing throws, so its absence here is how a
            // failed write is detected. Empty or null content is skipped by writeFile, leaving an
            // empty temp file that still replaces the target.
            if (!fTemp.exists()) {
                throw new IOException("Cannot write " + fTemp.getAbsolutePath());
            }
            f.delete();
            fTemp.renameTo(f);
        }
    }

    /**
     * write the string to the file
     *
     * @param f       the source file
     * @param content the string needed to write to the file
     */
    private static void writeFile(File f, String content) {
        // Nothing is written unless the file already exists, which is why writeData2File creates
        // the temp file first.
        if (f != null && f.exists() && !TextUtils.isEmpty(content)) {
            BufferedWriter writer = null;
            FileWriter fw = null;
            try {
                fw = new FileWriter(f);
                writer = new BufferedWriter(fw);
                writer.write(content);
                writer.flush();
                fw.flush();
            } catch (Exception e) {
                // Deleting on failure is what lets writeData2File detect the error by checking
                // existence.
                f.delete();
            } finally {
                close(writer);
                close(fw);
            }

        }
    }

    public static String getFileSuffixByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        int sepIdx = url.lastIndexOf('/');
        int fileSuffixIdx = url.lastIndexOf('.');
        int paramsIdx = url.lastIndexOf('?');
        if (sepIdx == -1 || fileSuffixIdx == -1 || fileSuffixIdx <= sepIdx) {
            return "";
        }

        if (paramsIdx != -1 && paramsIdx < fileSuffixIdx) {
            // the last dot belongs to the query string, so look at the part before it
            return getFileSuffixByUrl(url.substring(0, paramsIdx));
        }

        if (paramsIdx == -1) {
            return url.substring(fileSuffixIdx, url.length());
        } else {
            return url.substring(fileSuffixIdx, paramsIdx);
        }
    }

    public static String md5(String string) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // A null string throws here and comes out as the RuntimeException below.
            byte[] digest = messageDigest.digest(string.getBytes("UTF-8"));

            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // toHexString sign-extends negative bytes, so (byte)0x80 gives "ffffff80" and only
                // the last two characters are kept. Single digits such as "5" are padded to "05".
                // That gives two hex characters per byte, 32 in all.
                String tmpStr = Integer.toHexString(b);
                if (tmpStr.length() == 1) {
                    sb.append('0');
                    sb.append(tmpStr.charAt(tmpStr.length() - 1));
                } else {
                    sb.append(tmpStr.substring(tmpStr.length() - 2));
                }
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // could not close, do nothing
        }
    }

}
