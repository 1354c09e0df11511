/*
 * Holds one process-wide preload configuration, read from CIPStorage under "titans_preload" or
 * taken from a fresh preload result. It hands out the launch list and the item list for each
 * level. init must run before any getter or handlePreloadResult, since they use the static storage
 * center it sets. handleLaunchItems asks PreloadWebViewManager to create one item per launch
 * entry.
 */
package com.sankuai.meituan.android.knb.preload;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.sankuai.meituan.android.knb.KNBConfig;
import com.sankuai.meituan.android.knb.KNBRuntime;

import java.util.List;

public class PreloadConfig {
    private static final String PRELOAD_CONFIG_STORAGE = "titans_preload";

    /**
     * Set only by init; null before then.
     */
    private static CIPStorageCenter preloadStorageCenter;

    PreloadEntity entity;

    /**
     * Becomes true once a getter has tried storage; after that handlePreloadResult only persists
     * new results and leaves the in-memory entity as it is.
     */
    private boolean useStorage = false;

    private PreloadConfig() {
    }

    public static boolean enablePreload() {
        // Below API 21 this is always false; otherwise the switch is read with a default of true.
        if(Build.VERSION.SDK_INT >= 21) {
            boolean enablePreload = KNBConfig.getBooleanConfig("switch_using_preload", true);
            return enablePreload;
        }else{
            return false;
        }
    }

    public void init(Context context) {
        preloadStorageCenter = CIPStorageCenter.instance(context, PRELOAD_CONFIG_STORAGE);
    }

    public synchronized List<PreloadEntity.PreloadLaunchItem> getLaunchItem(){
        if (entity == null) {
            // Storage is read only while entity is null, so a null result from storage leads to a
            // new read on every later call.
            entity = preloadStorageCenter.getObject(PRELOAD_CONFIG_STORAGE, new PreloadEntitySerializer());
            useStorage = true;
        }
        return entity != null ? entity.launch : null;
    }
    public synchronized List<PreloadEntity.PreloadConfigItem> getConfigItem(String level){
        if (entity == null) {
            entity = preloadStorageCenter.getObject(PRELOAD_CONFIG_STORAGE, new PreloadEntitySerializer());
            useStorage = true;
        }
        if (entity != null) {
            // Only the four LEVEL constants match; any other level, including null and LAUNCH,
            // gives null.
            if (TextUtils.equals(level, LEVEL0)) {
                return entity.level0;
            } else if (TextUtils.equals(level, LEVEL1)) {
                return entity.level1;
            } else if (TextUtils.equals(level, LEVEL2)) {
                return entity.level2;
            } else if (TextUtils.equals(level, LEVEL3)) {
                return entity.level3;
            }
        }
        return null;
    }

    public synchronized void handlePreloadResult(PreloadEntity entity) {
        // A new result is adopted in memory only when storage has never been read and nothing is
        // held; it is written to storage in every case.
        if (!useStorage && this.entity == null) {
            this.entity = entity;
        }
        preloadStorageCenter.setObject(PRELOAD_CONFIG_STORAGE, entity, new PreloadEntitySerializer());
    }

    public void warmWebView(final Context context) {
        KNBRuntime.getRuntime().executeOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The returned user agent is discarded; the call is made only to have the
                    // WebView set up on the UI thread, and any exception is printed and dropped.
                    WebSettings.getDefaultUserAgent(context);
                } catch (Exception e) {
                    // 静默异常
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Set only after a non-empty list, so a null or empty launch list lets a later call try again.
     */
    private boolean launched = false;

    public void handleLaunchItems(Context context) {
        if (launched) return;
        List<PreloadEntity.PreloadLaunchItem> list = getLaunchItem();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                PreloadEntity.PreloadLaunchItem item = list.get(i);
                // Each launch entry passes its level, name and query, with null for the last
                // argument.
                PreloadWebViewManager.getInstance().createPreloadItem(context, item.level, item.name, item.query, null);
            }
            launched = true;
        }
    }
    public static PreloadConfig getInstance() {
        return PreloadConfigHolder.instance;
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * builds the instance exactly once.
     */
    static class PreloadConfigHolder {
        static final PreloadConfig instance = new PreloadConfig();
    }


    public static final String LEVEL0 = "level0";
    public static final String LEVEL1 = "level1";
    public static final String LEVEL2 = "level2";
    public static final String LEVEL3 = "level3";
    public static final String LAUNCH = "launch";
}
