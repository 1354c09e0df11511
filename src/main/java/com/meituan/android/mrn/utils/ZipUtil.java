package com.meituan.android.mrn.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    public static boolean unzip(File zipFile, File targetDir) {
        try (InputStream in = new FileInputStream(zipFile)) {
            return unzip(in, targetDir);
        } catch (IOException e) {
            return false;
        }
    }

    /** Entries that would land outside the target folder are refused. */
    public static boolean unzip(InputStream zipStream, File targetDir) {
        try (ZipInputStream in = new ZipInputStream(zipStream)) {
            String root = targetDir.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(targetDir, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean zip(File sourceDir, File zipFile) {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            addToZip(out, sourceDir, "");
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void addToZip(ZipOutputStream out, File file, String path) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                addToZip(out, child, path + child.getName() + (child.isDirectory() ? "/" : ""));
            }
            return;
        }
        out.putNextEntry(new ZipEntry(path));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        out.closeEntry();
    }
}
