// Stand-in for the incremental bundle download service. installBundle downloads a package, checks
// its MD5 against the given hash and unzips it into a folder named by that hash (a package whose
// content is a single zip, a zip0 inside a zip9, is unzipped once more into the folder of the inner
// hash). Installed folders live under files/bundle_service/APP_ID. Patches need a differ the host
// lacks: installPatchBundle fails, and callers fall back to whole packages.
package com.sankuai.meituan.bundle.service;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BundleServiceManager {
    public static final int ERROR_NOT_SET_UP = -1;
    public static final int ERROR_DOWNLOAD = -2;
    public static final int ERROR_HASH = -3;
    public static final int ERROR_UNZIP = -4;
    public static final int ERROR_PATCH_UNSUPPORTED = -5;

    private static Context sContext;
    private static int sTimeout = 20000;

    public abstract static class BundleCallback {
        public abstract void onSuccess(File file);

        public abstract void onFailed(int errorCode);

        public void onProgress(int transferred, long total, long totalSize) {
        }
    }

    public static synchronized void setUp(Context context, int appId, Options options) {
        sContext = context.getApplicationContext();
        if (options != null && options.timeout > 0) {
            sTimeout = options.timeout;
        }
    }

    private static File getDir(int appId) {
        return new File(new File(sContext.getFilesDir(), "bundle_service"), String.valueOf(appId));
    }

    /** True when the package of this hash is installed. */
    public static boolean checkSourceL0File(int appId, BundleInfo bundleInfo) {
        return sContext != null && bundleInfo != null && !TextUtils.isEmpty(bundleInfo.hash)
                && new File(getDir(appId), bundleInfo.hash).isDirectory();
    }

    public static void installBundle(final int appId, final BundleInfo bundleInfo, final BundleInfo innerInfo,
                                     final InstallOptions options, final BundleCallback callback) {
        if (sContext == null) {
            callback.onFailed(ERROR_NOT_SET_UP);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                install(appId, bundleInfo, innerInfo, options, callback);
            }
        }, "BundleService").start();
    }

    private static void install(int appId, BundleInfo bundleInfo, BundleInfo innerInfo, InstallOptions options, BundleCallback callback) {
        File dir = getDir(appId);
        String name = !TextUtils.isEmpty(bundleInfo.hash) ? bundleInfo.hash : String.valueOf(bundleInfo.url.hashCode());
        File target = new File(dir, innerInfo != null && !TextUtils.isEmpty(innerInfo.hash) ? innerInfo.hash : name);
        if (target.isDirectory() && (options == null || !options.forceInstall)) {
            callback.onSuccess(target);
            return;
        }
        dir.mkdirs();
        File zip = new File(dir, name + ".download");
        try {
            download(bundleInfo.url, zip, callback);
        } catch (IOException e) {
            zip.delete();
            callback.onFailed(ERROR_DOWNLOAD);
            return;
        }
        try {
            if (!TextUtils.isEmpty(bundleInfo.hash) && !bundleInfo.hash.equalsIgnoreCase(md5(zip))) {
                callback.onFailed(ERROR_HASH);
                return;
            }
            File unzipped = new File(dir, name + ".unzip");
            deleteRecursively(unzipped);
            unzip(zip, unzipped);
            File[] files = unzipped.listFiles();
            deleteRecursively(target);
            if (files != null && files.length == 1 && files[0].getName().endsWith(".zip")) {
                unzip(files[0], target);
                deleteRecursively(unzipped);
            } else if (!unzipped.renameTo(target)) {
                throw new IOException("cannot move " + unzipped);
            }
            callback.onSuccess(target);
        } catch (IOException e) {
            callback.onFailed(ERROR_UNZIP);
        } finally {
            zip.delete();
        }
    }

    public static void installPatchBundle(int appId, BundleInfo patchInfo, BundleInfo newInfo, BundleInfo oldInfo,
                                          InstallOptions options, BundleCallback callback) {
        callback.onFailed(ERROR_PATCH_UNSUPPORTED);
    }

    public static void uninstallBundle(int appId, BundleInfo bundleInfo, BundleCallback callback) {
        boolean removed = sContext != null && bundleInfo != null && !TextUtils.isEmpty(bundleInfo.hash)
                && deleteRecursively(new File(getDir(appId), bundleInfo.hash));
        if (callback != null) {
            if (removed) {
                callback.onSuccess(null);
            } else {
                callback.onFailed(ERROR_NOT_SET_UP);
            }
        }
    }

    private static void download(String url, File file, BundleCallback callback) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(sTimeout);
        connection.setReadTimeout(sTimeout);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long transferred = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    transferred += read;
                    callback.onProgress(read, transferred, total);
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static void unzip(File zip, File targetDir) throws IOException {
        String root = targetDir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(targetDir, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the folder: " + entry.getName());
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
        }
    }

    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
