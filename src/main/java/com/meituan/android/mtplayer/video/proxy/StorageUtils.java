package com.meituan.android.mtplayer.video.proxy;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Cache folders of the video proxy.
 */
final class StorageUtils {

    private static final String VIDEO_CACHE_DIR = "mtplayer_video";

    static File getAppCacheDirectory(Context context) {
        return new File(context.getCacheDir(), VIDEO_CACHE_DIR);
    }

    /**
     * Null when external storage is not mounted.
     */
    static File getExternalStorageDirectory(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = context.getExternalCacheDir();
        return dir == null ? null : new File(dir, VIDEO_CACHE_DIR);
    }

    private StorageUtils() {}
}
