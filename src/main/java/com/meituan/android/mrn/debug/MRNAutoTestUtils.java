/*
 * Handles debug and automated-test commands delivered as Intent extras, and reports bundle state
 * back to a test server. adbDebug reads each recognised extra in turn and writes debug flags,
 * A/B-test overrides and per-business config files. It can also hand bundle downloads to
 * MRNAutoTestDownloadUtils, or run an RxJava pipeline that looks up, downloads, verifies, unzips,
 * installs and locks exact bundle versions. The pipeline ends by POSTing the task id with
 * responseTestKit. A task id kept in a static field lets reportPageBundleInfoQA later post the
 * bundles loaded in a React instance, parsed from their source URLs.
 */
package com.meituan.android.mrn.debug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.JSBundleLoader;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.CIPStorageSPAdapter;
import com.meituan.android.mrn.common.MRNCIPStorageCenter;
import com.meituan.android.mrn.config.AppProvider;
import com.meituan.android.mrn.debug.module.IOModule;
import com.meituan.android.mrn.debug.module.MRNBundleManagerModule;
import com.meituan.android.mrn.debug.utils.ModuleUtils;
import com.meituan.android.mrn.engine.MRNBundleEnvironment;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNStorageManager;
import com.meituan.android.mrn.update.MRNAutoTestDownloadUtils;
import com.meituan.android.mrn.utils.ConverterFactory;
import com.meituan.android.mrn.utils.FloatViewManager;
import com.meituan.android.mrn.utils.NetworkUtils;
import com.meituan.android.mrn.utils.RawCallFactory;
import com.meituan.android.mrn.utils.ReflectUtil;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MRNAutoTestUtils {

    private static final String TAG = "MRNAutoTestUtils";
    // 请求超时
    private static final int HTTP_READ_TIMEOUT_MS = 20 * 1000;
    // 连接超时
    private static final int HTTP_CONNECT_TIMEOUT_MS = 60 * 1000;

    /**
     * Task id taken from the "evn_get_local_mrn_bundle_list" extra by adbDebug and sent by
     * reportPageBundleInfoQA; while it is null or empty, no page report is sent.
     */
    private static String envGetLocalMrnBundleList;
    /**
     * Shared HTTP client for page reports, created lazily inside the synchronized
     * reportPageBundleInfoQA so that repeated reports from several pages reuse one client.
     */
    private static OkHttpClient mClient;

    /**
     * Checks each known extra independently, so one Intent can carry several commands. A single
     * try/catch wraps everything, so a malformed value (such as invalid JSON in the lock extra)
     * stops processing of the remaining extras without surfacing to the caller.
     */
    public static void adbDebug(final Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        try {
            if (intent.hasExtra("env_mrnDebug")) {
                // Only the exact string "1" enables the debug kit; any other value, including
                // "true", stores false.
                MRNCIPStorageCenter.setBoolean(context, "mrn_debug_kit", "1".equals(intent.getStringExtra("env_mrnDebug")));
            }

            if (intent.hasExtra("env_mrnEvaTest")) {
                Boolean evaTest = "1".equals(intent.getStringExtra("env_mrnEvaTest"));
                if (evaTest) {
                    // Only turns the test check-update environment on; a value other than "1" does
                    // not switch it back off.
                    MRNBundleEnvironment.setCheckUpdateEnvTest(context);
                }
            }

            /**
             * 实验注入
             * 格式：env_abtest 'essGroup:Debug2,itemGroup:Debug5'
             */
            if (intent.hasExtra("env_abtest")) {
                // Example: "essGroup:Debug2,itemGroup:Debug5" yields {essGroup=Debug2,
                // itemGroup=Debug5}. An entry such as "a:b:c" splits into three parts and is
                // dropped, and "a:" splits into one part and is dropped too.
                Map<String, String> config = new HashMap<>();

                String envAbtestArgs = intent.getStringExtra("env_abtest");
                if (!TextUtils.isEmpty(envAbtestArgs)) {
                    String[] configSplits = envAbtestArgs.split(",");
                    if (configSplits.length > 0) {
                        for (String configekv : configSplits) {
                            String[] kv = configekv.split(":");
                            if (kv.length > 0 && kv.length == 2) {
                                String key = kv[0];
                                String value = kv[1];
                                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                    config.put(key, value);
                                }
                            }
                        }
                    }
                }

                if (config.size() > 0) {
                    try {
                        // Enables the A/B-test developer switch and stores the whole override map
                        // as JSON, both under the "status" key of the "mtplatform_status" storage.
                        CIPStorageCenter cipStorageCenter = CIPStorageCenter.instance(context, "mtplatform_status", 1);
                        CIPStorageSPAdapter settingPref = CIPStorageSPAdapter.adapter(cipStorageCenter);
                        settingPref.setInteger("abtestv2_setting_switcher_pref", 1, "status");
                        settingPref.setString("abtestv2_dev_config_pref", new Gson().toJson(config), "status");
                    } catch (JsonParseException e) {
                    }
                }
            }


            if (intent.hasExtra("env_hornDic")) {
                String configJsonStr = intent.getStringExtra("env_hornDic");
                if (!TextUtils.isEmpty(configJsonStr)) {
                    try {
                        // Expects a JSON object with exactly one key, the business name. Its value
                        // is re-serialized to JSON and saved as that business's "customer" config,
                        // so {"biz":{"k":1}} stores {"k":1} under biz; objects with zero or
                        // several keys are ignored.
                        Map<String, Object> configMap = new Gson().fromJson(configJsonStr, new TypeToken<Map<String, Object>>() {
                        }.getType());
                        if (configMap != null && configMap.size() == 1) {
                            for (Map.Entry<String, Object> entry : configMap.entrySet()) {
                                MRNAutoTestUtils.saveDebugConfig(context.getApplicationContext(), entry.getKey(), new Gson().toJson(entry.getValue()));
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            // 配合上报本地状态使用，记录 taskId
            if (intent.hasExtra("evn_get_local_mrn_bundle_list")) {
                envGetLocalMrnBundleList = intent.getStringExtra("evn_get_local_mrn_bundle_list");
            }

            // Both extras must be present. If either is empty, the method returns here, which also
            // skips the debug-icon and bundle-lock branches below.
            if (intent.hasExtra("env_bundles") && intent.hasExtra("env_task_id")) {
                final String bundleStr = intent.getStringExtra("env_bundles");
                final String taskIdStr = intent.getStringExtra("env_task_id");

                if (TextUtils.isEmpty(bundleStr) || TextUtils.isEmpty(taskIdStr)) {
                    return;
                }

                // The download is deferred until the bundle manager reports business
                // initialization, so it does not run before that point.
                MRNBundleManager.createInstance(context.getApplicationContext()).executeWhenBusinessInitialized(new Runnable() {
                    @Override
                    public void run() {
                        MRNAutoTestDownloadUtils.adbDebug(taskIdStr, bundleStr);
                    }
                });

            }

            // 全量部署后，触发增加 Debug Icon。
            if (intent.hasExtra("env_task_id") && intent.hasExtra("env_mrn_is_load")) {
                final String isLoad = intent.getStringExtra("env_mrn_is_load");
                // The check is case-insensitive, so "TRUE" and "True" pass. An empty value or any
                // other value returns from adbDebug and skips the bundle-lock branch as well.
                if (TextUtils.isEmpty(isLoad) || !"true".equals(isLoad.toLowerCase())) {
                    return;
                }

                if (TextUtils.isEmpty(intent.getStringExtra("env_task_id"))) {
                    return;
                }

                Log.d(TAG, "自动化测试-全量包拉取后增加 Debug Icon 任务: 条件通过");
                // The cast requires the context's application context to be an Application.
                // Registration happens immediately, while the icon task waits for business
                // initialization.
                FloatViewManager.getInstance().register((Application) context.getApplicationContext());

                MRNBundleManager.createInstance(context.getApplicationContext()).executeWhenBusinessInitialized(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "自动化测试-全量包拉取后增加 Debug Icon 任务: 启动任务");
                        MRNAutoTestDownloadUtils.startAddDebugIconTask(context);
                    }
                });
            }

            // 自动化测试锁定 Bundle。
            if (intent.hasExtra("env_lock_mrn_bundle") && intent.hasExtra("env_task_id")) {
                MRNBundleManager.createInstance(context.getApplicationContext());

                final String bundleStr = intent.getStringExtra("env_lock_mrn_bundle");
                final String taskIdStr = intent.getStringExtra("env_task_id");

                // Expected shape: {"bundle_list_test_env":[{"bundleName":..,"version":..}],
                // "bundle_list_prod_env":[...]}; a missing name or version makes getString throw
                // into the outer catch.
                JSONObject bundleListJsonObject = new JSONObject(bundleStr);

                List<Tuple<String, String, Boolean>> allBundlesForAutoLock = new ArrayList<>();

                // 记录需要拉取的测试环境 bundles。
                JSONArray testBundles = bundleListJsonObject.optJSONArray("bundle_list_test_env");
                if (testBundles != null) {
                    for (int i = 0; i < testBundles.length(); i++) {
                        JSONObject item = testBundles.getJSONObject(i);
                        String bundleName = item.getString("bundleName");
                        String bundleVersion = item.getString("version");
                        allBundlesForAutoLock.add(new Tuple<>(bundleName, bundleVersion, false));
                    }
                }

                // 记录需要拉取的线上环境 bundles。
                JSONArray prodBundles = bundleListJsonObject.optJSONArray("bundle_list_prod_env");
                if (prodBundles != null) {
                    for (int i = 0; i < prodBundles.length(); i++) {
                        JSONObject item = prodBundles.getJSONObject(i);
                        String bundleName = item.getString("bundleName");
                        String bundleVersion = item.getString("version");
                        allBundlesForAutoLock.add(new Tuple<>(bundleName, bundleVersion, true));
                    }
                }

                Observable<MRNDevAppupdateBundleResponse.Bundle> allBundleObservables = null;
                for (final Tuple<String, String, Boolean> bundleInfo : allBundlesForAutoLock) {
                    final String name = bundleInfo.first;
                    final String version = bundleInfo.second;
                    // Each lookup lists every published version of one bundle and keeps only the
                    // entry whose bundleVersion equals the requested version. If none matches, it
                    // reports the miss and errors, which ends the whole chain.
                    Observable<MRNDevAppupdateBundleResponse.Bundle> obs = getBundleInfoByName(context, bundleInfo.first, bundleInfo.third)
                            .map(new Func1<List<MRNDevAppupdateBundleResponse.Bundle>, MRNDevAppupdateBundleResponse.Bundle>() {
                                @Override
                                public MRNDevAppupdateBundleResponse.Bundle call(List<MRNDevAppupdateBundleResponse.Bundle> bundles) {
                                    for (MRNDevAppupdateBundleResponse.Bundle bundle : bundles) {
                                        if (bundle.bundleVersion.equals(version)) {
                                            reportProcess(context, TAG, String.format("查询到指定版本: %s(%s)", name, version));
                                            return bundle;
                                        }
                                    }
                                    reportProcess(context, TAG, String.format("fail: 找不到指定版本 %s(%s)", name, version));
                                    throw new RuntimeException(String.format("fail: 找不到指定版本 %s(%s)", name, version));
                                }
                            });

                    if (allBundleObservables == null) {
                        allBundleObservables = obs;
                    } else {
                        // concatWith subscribes to each lookup only after the previous one
                        // completes, so lookups run one at a time in list order, test bundles
                        // before production bundles.
                        allBundleObservables = allBundleObservables.concatWith(obs);
                    }
                }

                // concatMap downloads and locks bundles one after another in lookup order; the
                // first failed stage stops all remaining bundles.
                allBundleObservables.concatMap(new Func1<MRNDevAppupdateBundleResponse.Bundle, Observable<MRNDevAppupdateBundleResponse.Bundle>>() {
                    @Override
                    public Observable<MRNDevAppupdateBundleResponse.Bundle> call(final MRNDevAppupdateBundleResponse.Bundle bundle) {
                        reportProcess(context, TAG, String.format("下载开始: %s(%s)", bundle.bundleName, bundle.bundleVersion));
                        return downloadAndLockBundle(context, bundle.bundleName, bundle.bundleVersion, bundle.url, bundle.md5).map(new Func1<Boolean, MRNDevAppupdateBundleResponse.Bundle>() {
                            @Override
                            public MRNDevAppupdateBundleResponse.Bundle call(Boolean aBoolean) {
                                reportProcess(context, TAG, String.format("下载成功: %s(%s)", bundle.bundleName, bundle.bundleVersion));
                                return bundle;
                            }
                        });

                    }
                }).subscribe(new Observer<MRNDevAppupdateBundleResponse.Bundle>() {
                    @Override
                    public void onCompleted() {
                        reportProcess(context, TAG, "自动锁定 bundle: succ");
                        // The test server is notified on success and on failure alike. A failure
                        // additionally marks the debug-icon task as failed before the report.
                        responseTestKit(taskIdStr);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        MRNAutoTestDownloadUtils.addDebugIconTaskFail();
                        reportProcess(context, TAG, "自动锁定 bundle: fail: " + throwable.getMessage());
                        responseTestKit(taskIdStr);
                    }

                    @Override
                    public void onNext(MRNDevAppupdateBundleResponse.Bundle s) {

                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 单独开一个方法吐常用 log，测试渠道下切换到主线程 Toast。
     *
     * @param context
     * @param tag
     * @param info
     */
    private static void reportProcess(final Context context, final String tag, final String info) {
        // Always logs. The toast is shown only when the app channel equals one of the two listed
        // channel names, and it is posted to the main looper because callers include RxJava
        // callbacks running on io threads.
        Log.d(tag, info);
        if ("meituaninternaltest".equals(AppProvider.instance().getChannel()) ||
                "Android".equals(AppProvider.instance().getChannel())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), String.format("%s: %s", tag, info), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 保存配置
     */
    public static void saveDebugConfig(Context context, String bizName, String newConfig) {
        // getDebugConfig returns null only for a null bizName or an exception; otherwise it
        // returns an existing map or an empty one. The new value replaces just the "customer" key,
        // and other keys read from the file are written back unchanged.
        Map<String, String> updateFilemap = getDebugConfig(context, bizName);
        if (updateFilemap != null) {
            // Strips every space and newline, including any inside JSON string values, before
            // storing.
            updateFilemap.put("customer", newConfig.replaceAll(" ", "").replaceAll("\n", ""));
            cacheDebugConfig(context, updateFilemap, bizName);
        }
    }


    /**
     * Prefers the file under cacheDir/hornTest when it exists and otherwise falls back to
     * cacheDir/horn. cacheDebugConfig writes only to hornTest, so after the first save, reads come
     * from the hornTest copy.
     */
    private static File getDebugConfigFile(Context context, String bizName) {
        File localConfigFile;
        File hornConfigFile = new File(context.getCacheDir() + "/hornTest", "final_horn_config_" + bizName);
        if (hornConfigFile.exists()) {
            localConfigFile = new File(context.getCacheDir() + "/hornTest", "final_horn_config_" + bizName);
        } else {
            localConfigFile = new File(context.getCacheDir() + "/horn", "final_horn_config_" + bizName);
        }
        return localConfigFile;
    }

    /**
     * Compares canonical paths and appends a separator so that sibling names sharing a prefix do
     * not match. For example, ".../horn/" is not a prefix of ".../hornTest/file", so a hornTest
     * file is not counted as inside horn.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 获取配置
     */
    public static Map<String, String> getDebugConfig(Context context, String bizname) {
        // Returns null for a null bizName; a context or bizName that is empty, and a file that is
        // missing, give an empty map from obtainConfigFromDebugFile instead.
        if (bizname == null) {
            return null;
        }
        try {
            return obtainConfigFromDebugFile(context, bizname);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Map<String, String> obtainConfigFromDebugFile(Context context, String bizName) {
        if (context == null) {
            return new HashMap<>();
        }
        if (TextUtils.isEmpty(bizName)) {
            return new HashMap<>();
        }
        ObjectInputStream objectInputStream = null;
        /**
         * localCustomerConfigMap缓存的是本地分支上的key value对
         */
        Map<String, String> localCustomerConfigMap = new HashMap<>();
        try {
            File localConfigFile = getDebugConfigFile(context, bizName);
            if (!localConfigFile.exists()) {
                return new HashMap<>();
            }
            // The resolved file must lie inside one of the two horn directories; otherwise an
            // empty map is returned without opening it.
            if (!isInsideDir(new File(context.getCacheDir() + "/hornTest"), localConfigFile)
                    && !isInsideDir(new File(context.getCacheDir() + "/horn"), localConfigFile)) {
                return new HashMap<>();
            }
            objectInputStream = new ObjectInputStream(new FileInputStream(localConfigFile));
            // Reads past the version-name header written by cacheDebugConfig and does not use or
            // check it.
            objectInputStream.readUTF();
            final int size = objectInputStream.readInt();
            // Reads size key/value pairs: with size 3, i takes 0, 2 and 4, so three pairs are
            // read. Each readObject must yield a String or the cast fails into the catch below.
            for (int i = 0; i < size * 2; i += 2) {
                localCustomerConfigMap.put((String) objectInputStream.readObject(), (String) objectInputStream.readObject());
            }
        } catch (Throwable throwable) {
            // 读取失败时返回已读到的部分
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return localCustomerConfigMap;
    }

    /**
     * Writes the file read by obtainConfigFromDebugFile: a UTF app version name, an int entry
     * count, then each key and value as alternating serialized Strings.
     */
    private static void cacheDebugConfig(Context context, Map<String, String> customerConfigMap, String bizName) {
        ObjectOutputStream objectOutputStream = null;
        try {
            if (TextUtils.isEmpty(bizName)) {
                return;
            }
            if (customerConfigMap == null) {
                return;
            }
            // Always writes under hornTest, the directory getDebugConfigFile checks first.
            String cachePath = context.getCacheDir() + "/hornTest";
            File cacheFile = new File(cachePath, "final_horn_config_" + bizName);
            if (!isInsideDir(new File(cachePath), cacheFile)) {
                return;
            }
            // Deletes and recreates the file so that the new content fully replaces the old, and
            // mkdirs creates hornTest on the first save.
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            cacheFile.getParentFile().mkdirs();
            cacheFile.createNewFile();
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(cacheFile));
            objectOutputStream.writeUTF(getVersionName(context));
            objectOutputStream.writeInt(customerConfigMap.size());
            for (Map.Entry<String, String> entry : customerConfigMap.entrySet()) {
                objectOutputStream.writeObject(entry.getKey());
                objectOutputStream.writeObject(entry.getValue());
            }
            objectOutputStream.flush();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (Throwable igno) {
                    // ignore
                }
            }
        }
    }

    /**
     * Returns "" when the context is null or the package lookup fails, so the header written by
     * cacheDebugConfig is still a valid UTF string.
     */
    private static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo packinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            return packinfo.versionName;
        } catch (Throwable ignored) {

        }
        return "";
    }

    /**
     * Creates a new client on each call and POSTs {"task_id": n} to the checkBundleInfo endpoint.
     * It does not wait for the reply, and both callbacks ignore the outcome.
     */
    private static void responseTestKit(String taskId) {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(HTTP_CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        client.setReadTimeout(HTTP_READ_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        // In OkHttp a timeout of 0 means no timeout, so writes can take unlimited time.
        client.setWriteTimeout(0, TimeUnit.MILLISECONDS);

        try {
            JSONObject param = new JSONObject();
            // The task id must parse as an int. Otherwise NumberFormatException is caught below
            // and nothing is sent.
            param.put("task_id", Integer.parseInt(taskId));

            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json"),
                    param.toString()
            );
            // The server base URL comes from the "pipi.api.server" system property when set, or
            // else the built-in default.
            Request req = new Request.Builder().
                    url(System.getProperty("pipi.api.server", "http://10.4.227.232:8001") + "/checkBundleInfo")
                    .post(body)
                    .build();

            client.newCall(req).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(Response response) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that the lazy creation of mClient happens only once across concurrent page
     * reports.
     */
    public static synchronized void reportPageBundleInfoQA(ReactInstanceManager manager) {
        // Reports only when Environments.APP_ONLINE is false, a manager is given, and adbDebug has
        // stored a task id.
        if (!Environments.APP_ONLINE && manager != null && !TextUtils.isEmpty(envGetLocalMrnBundleList)) {
            if (mClient == null) {
                // 只开一次，多个测试页面需要多次上报
                mClient = new OkHttpClient();
                mClient.setConnectTimeout(HTTP_CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                mClient.setReadTimeout(HTTP_READ_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                mClient.setWriteTimeout(0, TimeUnit.MILLISECONDS);
            }

            try {
                JSONObject param = new JSONObject();
                // Unlike responseTestKit, the task id is sent here as the raw string.
                param.put("task_id", envGetLocalMrnBundleList);

                JSONArray bundles = new JSONArray();
                if (manager.getCurrentReactContext() != null &&
                        manager.getCurrentReactContext().getCatalystInstance() instanceof CatalystInstanceImpl) {
                    CatalystInstanceImpl catalystInstance = (CatalystInstanceImpl) manager.getCurrentReactContext().getCatalystInstance();
                    // Bundle loaders are pulled from the catalyst instance through ReflectUtil.
                    // When there is no current context or it is not a CatalystInstanceImpl, the
                    // report still goes out with an empty "bundles" array.
                    List<JSBundleLoader> jsBundleLoaderList = ReflectUtil.getJsBundleLoaders(catalystInstance);
                    if (jsBundleLoaderList != null && jsBundleLoaderList.size() > 0) {
                        for (JSBundleLoader jsBundleLoader : jsBundleLoaderList) {
                            // Expects source URLs like ".../mrn/assets/<name>_<version>/index.js".
                            // For "mrn/assets/rn_foo_bar_1.2.3/index.js", the middle is
                            // "rn_foo_bar_1.2.3" and the last underscore splits it into name
                            // "rn_foo_bar" and version "1.2.3", so underscores inside names are
                            // kept.
                            String subPathBundleInfo = jsBundleLoader.getBundleSourceURL().split("mrn/assets/")[1].split("/index.js")[0];
                            int index = subPathBundleInfo.lastIndexOf("_");
                            String bundleName = subPathBundleInfo.substring(0, index);
                            String bundleVersion = subPathBundleInfo.substring(index + 1);
                            JSONObject bundleItem = new JSONObject();
                            bundleItem.put("bundleName", bundleName);
                            bundleItem.put("bundleVersion", bundleVersion);

                            bundles.put(bundleItem);
                        }
                    }
                }

                param.put("bundles", bundles);

                RequestBody body = RequestBody.create(
                        MediaType.parse("application/json"),
                        param.toString()
                );
                Request req = new Request.Builder().
                        url(System.getProperty("pipi.api.server", "http://10.24.57.204:8001") + "/callbackBundleList")
                        .post(body)
                        .build();

                mClient.newCall(req).enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {

                    }

                    @Override
                    public void onResponse(Response response) {

                    }
                });
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Runs four stages in order: download, MD5 check, unzip, and install, each through
     * ModuleUtils, then locks the version. Each stage starts only after the previous one emits,
     * and the result is the Boolean emitted by the lock call.
     */
    private static Observable<Boolean> downloadAndLockBundle(final Context context, final String bundleName, final String bundleVersion, final String bundleUrl, final String bundleMd5) {
        File dstDir = MRNStorageManager.sharedInstance().getBundleDownloadDir();
        // The archive is saved in the bundle download directory as "<name>_<version>" plus the
        // bundle suffix.
        final File dstFile = new File(dstDir, bundleName + "_" + bundleVersion + MRNBundleManager.MRN_BUNDLE_SUFFIX);

        final File unzipBundle = MRNStorageManager.sharedInstance().getBundleUnZipDir();
        // Install reads from "<name>_<version>" inside the unzip directory, while unzip is pointed
        // at the unzip directory itself.
        final File unzipPath = new File(unzipBundle, bundleName + "_" + bundleVersion);


        final File finalDstFile = dstFile;
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // The download is synchronous inside the OnSubscribe and moves off the
                    // caller's thread through subscribeOn(Schedulers.io()).
                    NetworkUtils.downloadFileSync(bundleUrl, finalDstFile, true);
                    subscriber.onNext("");
                } catch (IOException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(String s) {
                        return ModuleUtils.invoke(context, IOModule.class, "verifyFileWithMd5", finalDstFile.getAbsolutePath(), bundleMd5);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throw new RuntimeException("校验失败");
                    }
                })
                .map(new Func1<Boolean, Void>() {
                    @Override
                    public Void call(Boolean aBoolean) {
                        // Only an explicit false fails the check; a null result passes on to the
                        // next stage.
                        if (Boolean.FALSE.equals(aBoolean)) {
                            throw new RuntimeException("校验失败");
                        }
                        return null;
                    }
                }).flatMap(new Func1<Void, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Void aVoid) {
                        return ModuleUtils.invoke(context, IOModule.class, "unzipFile", finalDstFile.getAbsolutePath(), unzipBundle.getAbsolutePath());
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throw new RuntimeException("解压失败");
                    }
                })
                .map(new Func1<Boolean, Void>() {
                    @Override
                    public Void call(Boolean aBoolean) {
                        if (Boolean.FALSE.equals(aBoolean)) {
                            throw new RuntimeException("解压失败");
                        }
                        return null;
                    }
                }).flatMap(new Func1<Void, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Void aVoid) {
                        return ModuleUtils.invoke(context, MRNBundleManagerModule.class, "installBundleFromFile", unzipPath.getAbsolutePath());
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throw new RuntimeException("安装失败");
                    }
                })
                .map(new Func1<Boolean, Void>() {
                    @Override
                    public Void call(Boolean aBoolean) {
                        if (Boolean.FALSE.equals(aBoolean)) {
                            throw new RuntimeException("安装失败");
                        }
                        return null;
                    }
                }).flatMap(new Func1<Void, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Void aVoid) {
                        return ModuleUtils.invoke(context, MRNBundleManagerModule.class, "lockSpecifiedBundle", bundleName, bundleVersion, true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throw new RuntimeException("解压失败");
                    }
                });
    }


    private static Observable<List<MRNDevAppupdateBundleResponse.Bundle>> getBundleInfoByName(
            final Context context, String bundleName, boolean isSample) {
        // Both Retrofit services are built together the first time either is missing, and they
        // share one RawCall factory and converter.
        if (mDownloadService == null || mDownloadServiceTest == null) {
            RawCall.Factory rawCallFactory = RawCallFactory.getInstance();

            mDownloadService = new Retrofit.Builder()
                    .baseUrl("http://api.prod.example/")
                    .callFactory(rawCallFactory)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(ConverterFactory.getInstance())
                    .build()
                    .create(IMRNDevDownloadBundle.class);

            mDownloadServiceTest = new Retrofit.Builder()
                    .baseUrl("http://api.test.example/")
                    .callFactory(rawCallFactory)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(ConverterFactory.getInstance())
                    .build()
                    .create(IMRNDevDownloadBundle.class);
        }

        // isSample true picks the production-base service; false picks the test-base service.
        IMRNDevDownloadBundle service = isSample ? mDownloadService : mDownloadServiceTest;
        // POSTs the app's version code, channel, app name, platform "Android" and MRN version,
        // with the bundle name as a query parameter.
        return service.bundle(new MRNDevAppupdateBundleRequest(AppProvider.instance().getVersionCode(),
                AppProvider.instance().getChannel(),
                AppProvider.instance().getAppName(),
                "Android",
                AppProvider.instance().getMRNVersion()), bundleName)
                .map(new Func1<MRNDevAppupdateBundleResponse, List<MRNDevAppupdateBundleResponse.Bundle>>() {
                    @Override
                    public List<MRNDevAppupdateBundleResponse.Bundle> call(MRNDevAppupdateBundleResponse mrnDevAppupdateBundleResponse) {
                        // Returns the response's full list of bundle entries; adbDebug then picks
                        // the requested version from it.
                        return mrnDevAppupdateBundleResponse.body.bundles;
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * JSON shape for listHost responses, with SerializedName mapping snake_case keys such as
     * is_parent and last_publish_time.
     */
    private static class MRNDevListBundleResponse {
        public int code;
        public List<BodyItem> body;

        public static class BodyItem {
            public int id;
            public String org;
            @SerializedName("is_parent")
            public int isParent;
            public String name;
            @SerializedName("last_publish_time")
            public long lastPublishTime;
            @SerializedName("last_publish_user")
            public String lastPublishUser;
        }
    }

    /**
     * JSON shape of the bundle lookup response. adbDebug uses bundleName, bundleVersion, url and
     * md5 from each entry in body.bundles.
     */
    private static class MRNDevAppupdateBundleResponse {
        public int code;
        public Body body;

        public static class Body {
            public List<Bundle> bundles;
        }

        public static class Bundle {
            public String bundleVersion;
            public String bundleName;
            public List<Meta> meta;
            public String md5;
            public String version;
            public String url;
        }

        public static class Meta {
            public String bundleVersion;
            public String bundleName;
            public String md5;
            public String version;
            public String url;
        }
    }

    /**
     * Request body for the bundle lookup, serialized with the keys app_version and mrn_version
     * plus channel, app and platform.
     */
    private static class MRNDevAppupdateBundleRequest {

        public MRNDevAppupdateBundleRequest(int appVersion, String channel, String app, String platform, String mrnVersion) {
            this.appVersion = appVersion;
            this.channel = channel;
            this.app = app;
            this.platform = platform;
            this.mrnVersion = mrnVersion;
        }

        @SerializedName("app_version")
        public int appVersion;
        public String channel;
        public String app;
        public String platform;
        @SerializedName("mrn_version")
        public String mrnVersion;
    }

    /**
     * Retrofit endpoint definitions. The bundle call is what getBundleInfoByName uses against both
     * the production and test base URLs.
     */
    interface IMRNDevDownloadBundle {
        @GET("/api/mrn/new/listHost")
        Observable<MRNDevListBundleResponse> listHost(@Query("name") String name, @Query("is_parent") String isParent,
                                                      @Query("org") String org);

        @POST("/appupdate/mrn/bundle")
        Observable<MRNDevAppupdateBundleResponse> bundle(
                @com.sankuai.meituan.retrofit2.http.Body MRNDevAppupdateBundleRequest body,
                @Query("bundleName") String bundleName
        );
    }

    /**
     * Lazily created by getBundleInfoByName: mDownloadService uses the production base URL and
     * mDownloadServiceTest uses the test one.
     */
    private static IMRNDevDownloadBundle mDownloadService;
    private static IMRNDevDownloadBundle mDownloadServiceTest;

    /**
     * Holds one lock request: first is the bundle name, second the exact version, and third
     * whether to query the production service.
     */
    private static class Tuple<X, Y, Z> {
        public X first;
        public Y second;
        public Z third;

        public Tuple(X first, Y second, Z third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }
    }
}
