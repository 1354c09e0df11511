/*
 * Process-wide singleton that holds image-library settings and runs one-time setup. ensureInit
 * resolves an application context the first time a non-null context arrives, initializes
 * GPCacheWrapper, the disk cache and the memory cache, and registers a receiver whose media
 * broadcasts refresh externalCacheAvailable. Later calls only repeat the IMBaseEnvironment init.
 * The settings are public mutable fields read by other classes, and the download interceptors live
 * in a static list.
 */
package com.dianping.imagemanager.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.dianping.gryphon.GPCacheWrapper;
import com.dianping.imagemanager.image.cache.DiskCacheHelper;
import com.dianping.imagemanager.image.cache.memory.AnimatedImageDataCache;
import com.dianping.imagemanager.image.cache.memory.ImageMemoryCache;
import com.dianping.imagemanager.image.loader.GenericImageLoader;
import com.dianping.imagemanager.utils.GlobalDownloadContentInterceptor;
import com.dianping.imagemanager.utils.Log;

import java.util.ArrayList;

public class DPImageEnvironment {

    public Context applicationContext=null;

    public boolean inited=false;

    public boolean jniGifDecode=false;

    private DPImageEnvironment() {}

    /**
     * Holder idiom: INSTANCE is created lazily, once, when getInstance first touches this class,
     * with thread safety coming from JVM class initialization.
     */
    private static class DPImageEnvironmentInnerClass {
        final static DPImageEnvironment INSTANCE = new DPImageEnvironment();
    }
    public static DPImageEnvironment getInstance() {
        return DPImageEnvironmentInnerClass.INSTANCE;
    }

    public boolean showImageUsingMobileData = true;
    public int urlCompletionFlag = 0;

    public boolean globalImageFadeInEnabled = false;
    public boolean animatedImageDefaultToPlay = false;
    public boolean externalCacheAvailable=false;
    public boolean externalCacheOpen=false;
    public void ensureInit(Context context) {

        IMBaseEnvironment.getInstance().ensureInit(context);
        // Only the first call with a non-null context does setup; later calls with another context
        // change nothing.
        if (applicationContext == null && context != null) {
            // An Application is already the application context; for any other context the
            // application context is taken, so the singleton does not keep a shorter-lived context
            // alive.
            if (context instanceof Application) {
                applicationContext = context;
            }else{
                applicationContext = context.getApplicationContext();
            }

            if (applicationContext != null) {
                GPCacheWrapper.init(applicationContext);
                DiskCacheHelper.init(applicationContext);
                ImageMemoryCache.getInstance().init(applicationContext);
                IntentFilter filter=new IntentFilter();
                filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
                filter.addAction(Intent.ACTION_MEDIA_EJECT);
                filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
                filter.addAction(Intent.ACTION_MEDIA_REMOVED);
                filter.addAction(Intent.ACTION_MEDIA_SHARED);
                filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
                filter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
                filter.addAction(Intent.ACTION_MEDIA_CHECKING);
                filter.addAction(Intent.ACTION_MEDIA_NOFS);
                filter.addAction(Intent.ACTION_MEDIA_BUTTON);
                // Media broadcasts carry a file: URI as their data, and a filter without a
                // matching scheme would not receive them.
                filter.addDataScheme("file");
                applicationContext.registerReceiver(receiver, filter);
            }

            // inited becomes true once this branch runs, even if getApplicationContext returned
            // null and the caches were left uninitialized.
            inited = true;
            externalCacheAvailable=Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);



        }
    }
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("receive",intent.getAction());
            // Re-reads the storage state on every listed broadcast instead of acting on the
            // action, so every action leads to the same check.
            externalCacheAvailable=Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        }
    };

    public void clearCaches(boolean shouldClearMemory, boolean shouldClearDisk) {
        if (shouldClearMemory) {
            ImageMemoryCache.getInstance().clear();
            // Animated image data has its own memory cache, so both must be cleared to free all
            // in-memory image data.
            AnimatedImageDataCache.getInstance().clear();
        }
        if (shouldClearDisk) {
            DiskCacheHelper.clearDiskCacheFiles();
        }
    }

    /**
     * Shared static list; the getter returns the list itself, so callers see later additions and
     * removals.
     */
    private static ArrayList<GlobalDownloadContentInterceptor> globalDownloadContentInterceptors = new ArrayList<>();

    public static void addGlobalDownloadContentInterceptor(GlobalDownloadContentInterceptor globalDownloadContentInterceptor) {
        globalDownloadContentInterceptors.add(globalDownloadContentInterceptor);
    }

    public static void removeGlobalDownloadContentInterceptor(GlobalDownloadContentInterceptor globalDownloadContentInterceptor) {
        globalDownloadContentInterceptors.remove(globalDownloadContentInterceptor);
    }

    public static ArrayList<GlobalDownloadContentInterceptor> getGlobalDownloadContentInterceptors() {
        return globalDownloadContentInterceptors;
    }

    public void setIsEnableStarman(boolean isEnableStarman) {
        GenericImageLoader.getInstance().setEnableStarman(isEnableStarman);
    }

    public void setJniGifDecode(boolean jniGifDecode) {
        this.jniGifDecode = jniGifDecode;
    }

    public void setExternalCacheOpen(boolean externalCacheOpen) {
        this.externalCacheOpen = externalCacheOpen;
    }
}
