/*
 * Downloads, verifies, loads and starts a separately delivered collector jar through reflection,
 * and tears it down again. startCollectorJar is the entry point: it either schedules a background
 * download whose completion unloads the old jar and calls entryCollector, or calls entryCollector
 * directly. entryCollector loads the jar into the shared classLoader field via loadCollectorJar,
 * checks the jar's reported version and invokes its start method. Most failures route to
 * dealInvaildJar, which drops the loader, clears cached dex files and deletes the jar so a later
 * start fetches it again. The loader, download flag and version string are shared between threads,
 * so most mutating methods synchronize on the singleton.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import com.meituan.android.common.locate.log.Alog;
import com.meituan.android.common.locate.megrez.MegrezInit;
import com.meituan.android.common.locate.provider.ProcessInfoProvider;
import com.meituan.android.common.locate.remote.RetrofitNetworkRequester;
import com.meituan.android.common.locate.util.CrashReporter;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.Reflect;
import com.meituan.android.common.locate.util.SimpleAsyncTask;
import com.meituan.android.common.locate.util.VerifyUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.apache.http.client.HttpClient;

/**
 * Process-wide singleton that keeps the application context, not the caller's, so a short-lived
 * Activity passed to getInstance is not retained.
 */
public class CollectorJarManager {
    private static final String TAG = "CollectorJarManager ";

    private static final String COLLECT_JAR_CLASS = "com.sankuai.meituan.location.collector.LocationCollector";

    private static CollectorJarManager instance = null;

    /**
     * Static, so it survives destoryInstance. Set from the loaded jar in entryCollector and reset
     * to empty whenever the jar is rejected, so it stays empty until a compatible jar has been
     * checked.
     */
    private static String mCollectVersion = "";

    /**
     * Non-null only after a successful loadCollectorJar; hasLoadedJar, recordLocManually and
     * entryCollector treat null as no jar loaded. Cleared by dealInvaildJar and unloadOldJar.
     */
    private DexClassLoader classLoader = null;

    private Context myContext = null;

    /**
     * Volatile because it is set on the calling thread and cleared in onPostExecute; the
     * check-and-set in updateAndStartCollectJar runs under the lock held by startCollectorJar.
     */
    private volatile boolean isDownloading = false;

    private CollectorJarManager(Context context) {
        myContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; contexts passed later are ignored.
     */
    public synchronized static CollectorJarManager getInstance(Context context) {
        if (null == instance) {
            instance = new CollectorJarManager(context);
        }
        return instance;
    }

    /**
     * Drops the singleton reference without stopping the collector or unloading the jar.
     */
    public synchronized static void destoryInstance() {
        if (instance == null) {
            return;
        }
        instance = null;
    }

    public synchronized boolean hasLoadedJar() {
        return classLoader != null;
    }

    public static String getCollectVersion() {
        return mCollectVersion;
    }

    /**
     * Reads the static collectver field of the jar's data-builder class; any reflection failure or
     * non-String value yields empty, which isCollectJarCompatibleWithSDK rejects.
     */
    public static String getCurrentCollectVersion(ClassLoader classLoader) {
        try {
            Object obj = Reflect.getStaticProp(classLoader, "com.sankuai.meituan.location.collector.provider.CollectorDataBuilder", "collectver");
            if (obj instanceof String) {
                return (String) obj;
            }
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * unloadOldJar must run before dealInvaildJar, because dealInvaildJar nulls the loader and
     * stopCollector could then no longer be reached.
     */
    public synchronized void clearCollectorJar() {
        try {
            unloadOldJar(myContext);
            dealInvaildJar(myContext, true);
        } catch (Exception e) {
            LogUtils.log(getClass(), e);
        }
    }

    public synchronized void startCollectorJar(final Context context) {
        if (context == null) {
            return;
        }

        SharedPreferences sharedp = ConfigCenter.getConfigSharePreference(context.getApplicationContext());
        // Reporting is opt-in: a missing enable_report key reads as false and nothing starts.
        boolean reportenable = sharedp.getBoolean("enable_report", false);
        if (!reportenable) {
            LogUtils.d("CollectorJarManager need report" + sharedp.getBoolean("enable_report", false));
            return;
        }


        // When an update is needed, loading waits for the download task to finish; otherwise the
        // jar already on disk is loaded and started on this thread.
        if (CollectorJarDownloader.needUpdateJar(context)) {
            updateAndStartCollectJar(context);
        } else {
            try {
                entryCollector(context);
            } catch (Throwable e) {
                LogUtils.log(CollectorJarManager.class, e);
            }
        }

    }

    /**
     * Returns false without scheduling anything when a download is already running.
     */
    private boolean updateAndStartCollectJar(final Context context) {
        LogUtils.d("CollectorJarManager startCollectorJar need new jar downloading " + isDownloading);
        if (isDownloading) {
            return false;
        }
        isDownloading = true;
        SimpleAsyncTask<Boolean> task = new SimpleAsyncTask<Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return CollectorJarDownloader.fetchCollectorFile(context);
            }

            @Override
            protected void onPostExecute(Boolean ret) {
                if (ret == true) {
                    try {
                        Context applicationcontext = context.getApplicationContext();
                        SharedPreferences sharedp = ConfigCenter.getConfigSharePreference(applicationcontext);
                        // On success, copies update_time into last_update_time, using 0 when
                        // update_time is absent.
                        sharedp.edit().putLong("last_update_time", sharedp.getLong("update_time", 0)).apply();
                    } catch (Exception e) {
                        LogUtils.log(getClass(), e);
                    }
                }
                // Only a successful download replaces the loaded jar; after a failure the current
                // loader, if any, is kept and entryCollector starts it again.
                if (ret == true) {
                    unloadOldJar(context);
                }
                // Cleared before entryCollector so a later start can download again even if
                // starting throws.
                isDownloading = false;
                try {
                    // 下载完jar包后立即加载并启动采集
                    entryCollector(context);
                } catch (Throwable e) {
                    Alog.w("CollectorJarManager", "entryCollector exception: " + e.getMessage());
                    LogUtils.log(CollectorJarManager.class, e);
                }
            }
        };

        task.execute();
        return true;
    }

    public boolean recordLocManually(Location loc) {
        // Not synchronized, so the field is copied to a local; a concurrent unload cannot null it
        // between the check and the use. Any reflection failure or exception thrown by the jar
        // gives false.
        DexClassLoader loader = classLoader;
        if (loader == null) {
            return false;
        }

        boolean result = false;
        try {
            Class<?> reportClass = loader.loadClass(COLLECT_JAR_CLASS);
            Method m = reportClass.getMethod("recordLocManually", new Class<?>[]{Location.class});
            m.setAccessible(true);
            // The Class object is passed as receiver, which reflection ignores for a static
            // method.
            result = (Boolean) m.invoke(reportClass, loc);
        } catch (Throwable e) {
            LogUtils.log(e);
        }
        return result;
    }

    /**
     * Returns at once when a loader exists. Otherwise checks the signature, removes a stale .odex,
     * then builds the DexClassLoader with a per-process output directory.
     */
    private synchronized void loadCollectorJar(Context context) {
        if (classLoader != null) {
            return;
        }

        if (context == null) {
            LogUtils.d("CollectorJarManager classLoader null and context null");
            return;
        }

        String collectPath = CollectorJarDownloader.getCollectJarFile(context).getAbsolutePath();

        //身份校验
        if (VerifyUtils.isSignatureVerifyEnable()) {
            try {
                byte[] apkSign = VerifyUtils.getSelfCert(context);
                byte[] jarSign = VerifyUtils.getApkSignInfo(collectPath);
                if (!Arrays.equals(apkSign, jarSign)) {
                    LogUtils.d("check jar Sign failed!");
                    LogUtils.d("apkSign :" + apkSign);
                    LogUtils.d("jarSign :" + jarSign);
                    CrashReporter.report(null, "check jar Sign failed!");
                    return;
                }
            } catch (Exception e) {
                CrashReporter.report(e);
                LogUtils.d("Check jar Sign exception :" + e.getMessage());
                return;
            }
        }


        //清除ODEX文件
        try {
            // A path ending in foo.jar becomes one ending in foo.odex; String.replace swaps every
            // .jar occurrence in the path.
            File oa = new File(collectPath.replace(".jar", ".odex"));
            if (oa.exists()) {
                oa.delete();
            }
        } catch (Exception e) {
            LogUtils.d("delete odex exception :" + e.getMessage());
        }

        File optimizedDexOutputPath;
        File collectJarFile = CollectorJarDownloader.getCollectJarFile(context);
        // A missing jar file stops loading here, after the signature and odex steps.
        if (collectJarFile == null || !collectJarFile.exists()) {
            LogUtils.d("no jar exist,no load");
            return;
        }
        String customPath = context.getCacheDir().getAbsolutePath();

        // Each process gets its own optimized-output directory under the cache dir, so processes
        // loading the same jar do not share dex output.
        File dexDir = new File(customPath + "/" + ProcessInfoProvider.getInstance(context).getDirSafeProcessName() + "/");
        if (!dexDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dexDir.mkdirs();
        }
        optimizedDexOutputPath = dexDir;

        try {
            // The parent is this SDK's class loader, so the jar resolves shared types such as
            // Context and HttpClient against the host's copies. A constructor failure discards the
            // jar.
            classLoader = new DexClassLoader(collectPath, optimizedDexOutputPath.getAbsolutePath(), null, CollectorJarManager.class.getClassLoader());
        } catch (Exception e) {
            dealInvaildJar(context, true);
            LogUtils.d("loadCollectorJar classloader create exception" + e.getMessage());
        }
    }

    /**
     * Returns true only when the jar's start method ran and itself returned true. It is gated by
     * CTRL_ENABLE_COLLECTOR_JAR, which defaults to on, and by LocationInfoReporter's consent flag.
     */
    private synchronized boolean entryCollector(Context context) {
        boolean invokeSuccess = false;
        SharedPreferences sharedp = ConfigCenter.getConfigSharePreference(context);
        boolean enableJarSwitch = sharedp.getBoolean("CTRL_ENABLE_COLLECTOR_JAR", true);
        if (!enableJarSwitch) {
            return invokeSuccess;
        }

        if (!LocationInfoReporter.getReportEnable(context)) {
            LogUtils.d("CollectorJarManager user not allow report");
            return invokeSuccess;
        }
        loadCollectorJar(context);

        if (classLoader == null) {
            Alog.w("entryCollector", " classLoader null");

            LogUtils.d("CollectorJarManager can not load jar");
            return invokeSuccess;
        }

        Class<?> reportClass = null;
        try {
            reportClass = classLoader.loadClass(COLLECT_JAR_CLASS);
        } catch (Exception e) {
            // A jar without the entry class is deleted so it can be downloaded again.
            dealInvaildJar(context, true);
            LogUtils.d("collector jar load exception");
        }

        if (reportClass == null) {
            LogUtils.d("CollectorJarManager can not find the reportClass");
            return invokeSuccess;
        }

        //net改造初始化
        try {
            // Initialization errors are swallowed and the start continues.
            MegrezInit.ensureInit(context);
        } catch (Throwable e) {
        }

        //net改造需要的代码
        trySetRetrofitRequesterInCollector(reportClass);

        Method reportMethod = null;
        try {
            reportMethod = reportClass.getMethod("startReportNew", Context.class, HttpClient.class);
        } catch (NoSuchMethodException e) {
            LogUtils.d("CollectorJarManager not found start Method.it maybe a old jar");
        }

        // A jar lacking startReportNew(Context, HttpClient) is treated as invalid and deleted.
        if (reportMethod == null) {
            dealInvaildJar(context, true);

            Alog.w("entryCollector", " reportMethod null");

            LogUtils.d("CollectorJarManager can not start collect, startReportMethod null");
            return invokeSuccess;
        }

        // 验证版本号，不通过就删除jar包以便重新下载
        try {
            // The version is checked after the class and method lookups but before the start call;
            // an incompatible or throwing jar is deleted and the version reset to empty.
            mCollectVersion = getCurrentCollectVersion(classLoader);
            LogUtils.d("colver:" + mCollectVersion);

            boolean jarCompatile = isCollectJarCompatibleWithSDK(mCollectVersion);
            if (jarCompatile) {
                // Invoked with a null receiver, as a static method, passing the shared HTTP
                // client.
                invokeSuccess = (Boolean) reportMethod.invoke(null, context, LocationInfoReporter.getThreadSafeClient());
            } else {
                Alog.w("entryCollector", " not compatible");

                LogUtils.d("old jar not compatible,delete it and redownload");

                dealInvaildJar(context, true);
                mCollectVersion = "";
            }
        } catch (Exception e) {
            dealInvaildJar(context, true);
            mCollectVersion = "";
            Alog.w("entryCollector", " invoke reportMethod exception: " + e.getMessage());
            LogUtils.log(CollectorJarManager.class, e);
        }
        LogUtils.d("CollectorJarManager invoke success " + invokeSuccess);
        return invokeSuccess;
    }

    /**
     * 兼容:如果有就设置，没有就算了
     */
    private void trySetRetrofitRequesterInCollector(Class<?> reportClass) {
        Method setRetrofitRequesterMethod;
        try {
            // getDeclaredMethod only finds a setter declared on the entry class itself; if it is
            // absent the method returns quietly.
            setRetrofitRequesterMethod = reportClass.getDeclaredMethod("setRetrofitRequester", Object.class);
            LogUtils.d("CollectorJarManager setRetrofitRequester");
        } catch (Throwable e) {
            LogUtils.d("CollectorJarManager not found retrofit set method.it maybe a old jar");
            return;
        }

        RetrofitNetworkRequester retrofitRequester = RetrofitNetworkRequester.getInstance();
        if (retrofitRequester != null) {
            try {
                boolean result = (Boolean) setRetrofitRequesterMethod.invoke(null, retrofitRequester);
                LogUtils.d("CollectorJarManager setRetrofit:" + result);
            } catch (Throwable e) {
                LogUtils.d("CollectorJarManager invoke retrofit method failed");
            }
        }
    }

    /**
     * @param currentCollectVersion 版本号字符串，去掉前7个字符后转成int，不小于18才兼容
     */
    private boolean isCollectJarCompatibleWithSDK(String currentCollectVersion) {
        // For example, if the characters from index 7 on are "21", the value parses to 21 and
        // passes, while "17" fails. A string of seven characters or fewer makes substring or
        // parseInt throw, which the catch turns into false.
        if (TextUtils.isEmpty(currentCollectVersion)) {
            return false;
        }
        int collectVerNum = 0;
        try {
            //抓取到了关键唯一的版本号
            collectVerNum = Integer.parseInt(currentCollectVersion.substring(7));
            LogUtils.d("CollectorJarManager collector code number:" + collectVerNum);
        } catch (Throwable e) {
            LogUtils.log(CollectorJarManager.class, e);
            return false;
        }
        //不小于18才是兼容的
        return !(collectVerNum < 18);
    }

    /**
     * With deleteJar false, only the loader and the cached dex files are cleared and the jar file
     * is kept; unloadOldJar uses that mode. It does not stop the collector.
     */
    private synchronized void dealInvaildJar(Context context, boolean deleteJar) {
        classLoader = null;
        deleteDexCacheFile(context);
        if (!deleteJar) {
            return;
        }
        File collectJarFile = CollectorJarDownloader.getCollectJarFile(context);
        if (collectJarFile == null) {
            return;
        }
        if (collectJarFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            collectJarFile.delete();
        }
    }

    /**
     * Same steps as clearCollectorJar, but with the given context, and it also catches Errors.
     */
    public synchronized void removeJarFile(Context context) {
        try {
            unloadOldJar(context);
            dealInvaildJar(context, true);
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }

    /**
     * Calls the jar's static stopCollector() and then drops the loader. A ClassNotFoundException
     * nulls the loader through dealInvaildJar. Other lookup failures, or a missing stopCollector,
     * return with the loader still set.
     */
    public void unloadOldJar(Context context) {
        synchronized (this) {
            if (classLoader == null) {
                return;
            }

            Method startMeMethod = null;
            Class<?> reportClass = null;
            try {
                reportClass = classLoader.loadClass(COLLECT_JAR_CLASS);
            } catch (ClassNotFoundException e) {
                dealInvaildJar(context, false);
                LogUtils.log(CollectorJarManager.class, e);
            } catch (Throwable e) {
                LogUtils.log(getClass(), e);
            }

            if (reportClass == null) {
                return;
            }

            try {
                startMeMethod = reportClass.getMethod("stopCollector");
            } catch (Throwable e) {
                LogUtils.log(getClass(), e);
            }

            if (startMeMethod == null) {
                LogUtils.d("CollectorJarManager can not destory collector jar, destoryMethod null");
                return;
            }

            try {
                startMeMethod.invoke(null);
            } catch (IllegalAccessException e) {
                // Even when stopping fails, execution falls through and the loader is still
                // cleared below.
                dealInvaildJar(context, false);
                LogUtils.log(CollectorJarManager.class, e);
            } catch (InvocationTargetException e) {
                dealInvaildJar(context, false);
                LogUtils.log(CollectorJarManager.class, e);
            } catch (Throwable e) {
                LogUtils.log(getClass(), e);
            }
            deleteDexCacheFile(context);

            classLoader = null;
        }
    }

    /**
     * Deletes plain files directly in the cache dir whose names contain collectReport;
     * subdirectories, including the per-process dex directories, are not entered.
     */
    private synchronized void deleteDexCacheFile(Context context) {
        if (context == null) {
            return;
        }

        File rootCache = context.getCacheDir();
        if (rootCache == null) {
            return;
        }

        File[] files = rootCache.listFiles();
        if (files == null) {
            return;
        }
        LogUtils.d("CollectorJarManager deleteDexCacheFile");
        for (File f : files) {
            if (!f.isDirectory()) {
                String fname = f.getName();
                if (fname.contains("collectReport")) {
                    LogUtils.d("CollectorJarManager deleteDexCacheFile OK " + f.getName());
                    //noinspection ResultOfMethodCallIgnored
                    f.delete();
                }
            }
        }
    }
}
