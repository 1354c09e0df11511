package cn.brimelor.mobile.pipiplayer.util;

import android.content.Context;

import cn.brimelor.mobile.pipiplayer.VLCApplication;

import java.io.File;

/**
 * 应用缓存目录: 图片缓存放在 imgCache
 */
public class FileUtils {

    public static File imgCache;

    /**
     * 在所选存储(没有时为应用目录)下建立缓存目录, 不可用时返回 false
     */
    public static boolean makeAppCacheDir() {
        Context context = VLCApplication.getAppContext();
        File external = context.getExternalFilesDir(null);
        String base = PipiShared.getPath(external != null ? external.getAbsolutePath() : context.getFilesDir().getAbsolutePath());
        File dir = new File(base, "imgcache");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            imgCache = null;
            return false;
        }
        imgCache = dir;
        return true;
    }

    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * 清除应用缓存, all 为 true 时图片缓存也清除
     */
    public static void clearCache(boolean all) {
        File[] children = VLCApplication.getAppContext().getCacheDir().listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        if (all) {
            deleteMemberCenterCache();
        }
    }

    /**
     * 删除会员中心缓存的图片(头像等)
     */
    public static void deleteMemberCenterCache() {
        if (imgCache == null) {
            return;
        }
        File[] children = imgCache.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }
}
