/*
 * Holds the cache roots, the file-name generator, the disk-usage policy and the source-info
 * storage that the proxy uses, and is built once through the nested Builder.
 * generatePendingCacheFile places a new download under videoCacheRoot, optionally in a cachePath
 * subfolder. getCacheFile looks for an existing file under appCacheRoot first and then under
 * videoCacheRoot, inside partialDirName in each. Both methods name the file with the same
 * generator, so a URL maps to the same file name in every folder.
 */
package com.meituan.android.mtplayer.video.proxy;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.mtplayer.video.proxy.file.DiskUsage;
import com.meituan.android.mtplayer.video.proxy.file.FileNameGenerator;
import com.meituan.android.mtplayer.video.proxy.file.Md5FileNameGenerator;
import com.meituan.android.mtplayer.video.proxy.file.TotalCountLruDiskUsage;
import com.meituan.android.mtplayer.video.proxy.file.TotalSizeLruDiskUsage;
import com.meituan.android.mtplayer.video.proxy.sourcestorage.SourceInfoStorage;
import com.meituan.android.mtplayer.video.proxy.sourcestorage.SourceInfoStorageManager;

import java.io.File;

/**
 * Immutable config for {@link ProxyCache}. It manages cache folder, provides {@link Cache} for {@link Source}
 */
public class Config {

    /**
     * Subfolder name that callers substitute when they pass an empty partial directory name to the
     * lookup.
     */
    final static String DEFAULT_PATH = "default";

    /**
     * Root for new downloads: external storage when it is available, otherwise the app cache
     * directory (also chosen by forceCache).
     */
    private final File videoCacheRoot;
    private final File appCacheRoot;
    private final FileNameGenerator fileNameGenerator;
    private final DiskUsage diskUsage;
    private final SourceInfoStorage sourceInfoStorage;

    private Config(File videoCacheRoot,
                   File appCacheRoot,
                   FileNameGenerator fileNameGenerator,
                   DiskUsage diskUsage,
                   SourceInfoStorage sourceInfoStorage) {
        this.videoCacheRoot = videoCacheRoot;
        this.appCacheRoot = appCacheRoot;
        this.fileNameGenerator = fileNameGenerator;
        this.diskUsage = diskUsage;
        this.sourceInfoStorage = sourceInfoStorage;
    }

    File generatePendingCacheFile(String url, String cachePath) {
        String name = fileNameGenerator.generate(url);
        // Built by plain string concatenation: an empty cachePath puts the file directly in
        // videoCacheRoot, while cachePath "clips" gives videoCacheRoot/clips.
        String path = videoCacheRoot + (TextUtils.isEmpty(cachePath) ? "" : File.separator + cachePath);
        return new File(path, name);
    }

    File getCacheFile(String url, String partialDirName) {
        String name = fileNameGenerator.generate(url);
        // 先检查App内的Root的相关路径下是否存在文件
        File path = new File(appCacheRoot, partialDirName);
        File completeFile = new File(path, name);
        if (completeFile.exists()) {
            return completeFile;
        }

        // 检查SDcard路径，这个路径可能与AppCacheRoot的一样
        if (!videoCacheRoot.equals(appCacheRoot)) {
            path = new File(videoCacheRoot, partialDirName);
            completeFile = new File(path, name);
            if (completeFile.exists()) {
                return completeFile;
            }
        }
        // Null means no file was found in either root, and the caller then falls back to a proxy
        // URL.
        return null;
    }

    DiskUsage getDiskUsage() {
        return diskUsage;
    }

    SourceInfoStorage getSourceInfoStorage() {
        return sourceInfoStorage;
    }

    public static final class Builder {

        /**
         * 128 * 1024 * 1024 = 134,217,728 bytes, which fits in an int before it is widened to
         * long.
         */
        private static final long DEFAULT_MAX_SIZE = 128 * 1024 * 1024;

        private SourceInfoStorage sourceInfoStorage;
        private DiskUsage diskUsage;
        private FileNameGenerator fileNameGenerator;

        private File appCacheDir;

        private File videoCacheRoot;

        public Builder(Context context) {
            Preconditions.checkNotNull(context);

            sourceInfoStorage = SourceInfoStorageManager.
                    getSourceInfoStorage(context.getApplicationContext());

            appCacheDir = StorageUtils.getAppCacheDirectory(context);

            videoCacheRoot = StorageUtils.getExternalStorageDirectory(context);
            // Without external storage both roots point to the same directory, so getCacheFile
            // searches it only once.
            if (videoCacheRoot == null) {
                videoCacheRoot = appCacheDir;
            }
            diskUsage = new TotalSizeLruDiskUsage(DEFAULT_MAX_SIZE);
            fileNameGenerator = new Md5FileNameGenerator();
        }

        /**
         * maxCacheSize, maxCacheFilesCount and diskUsage each replace the policy, so only the last
         * of these calls takes effect.
         */
        public Builder maxCacheSize(long maxSize) {
            diskUsage = new TotalSizeLruDiskUsage(maxSize);
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            diskUsage = new TotalCountLruDiskUsage(count);
            return this;
        }

        public Builder diskUsage(DiskUsage usage) {
            diskUsage = Preconditions.checkNotNull(usage);
            return this;
        }

        /**
         * Passing false leaves the root unchanged and does not undo an earlier true.
         */
        public Builder forceCache(boolean force) {
            if (force) {
                videoCacheRoot = appCacheDir;
            }
            return this;
        }

        public Config buildConfig() {
            return new Config(videoCacheRoot,appCacheDir,
                    fileNameGenerator,diskUsage,sourceInfoStorage);
        }
    }
}
