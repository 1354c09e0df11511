/*
 * Keeps one lazily created, process-wide manager that maps each WebView to its ServiceWorker and
 * stores offline-package configuration lists per scope in a key-value storage channel. On creation
 * it builds a Retrofit client with a JSONObject body converter followed by Gson. It then fetches a
 * global configuration list asynchronously and saves it under a reserved key. register and
 * unregister write or remove a scope's list, and getFirstMatchedConfig reads them back: scopes
 * that prefix the referer come first, in reverse-sorted order, then the global list. A separate
 * map records invalid package hashes per scope, and cleanInvalidScopeRes unregisters scopes whose
 * current bundle hash appears there.
 */
package com.dianping.titans.service;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.CIPStorageConfig;
import com.meituan.android.cipstorage.ICIPStorageHandleListener;
import com.sankuai.meituan.android.knb.KNBConfig;
import com.sankuai.meituan.android.knb.KNBRuntime;
import com.sankuai.meituan.android.knb.KNBWebManager;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;

import org.json.JSONObject;

public final class ServiceWorkerManager {

    private static final String SW_SERVICE_CONFIG_CHANNEL = "s_config";

    /**
     * Reserved storage key for the global list; getSortedScopeList skips it, so it is never
     * matched against a referer and is only consulted as the fallback in getFirstMatchedConfig.
     */
    private static final String SCOPE_GLOBAL_CONFIG = "GlobalConfig";

    private static final String URL_GLOBAL_CONFIG = "http://config.example/knb/sw/global";

    private static final String URL_RETROFIT_BASE = "http://api.example";

    /**
     * Only gates logging in this file; turning it on adds logs and stack traces but does not
     * change results.
     */
    public static volatile boolean DEBUG = false;

    public static final String TAG = "knb_sw";

    /**
     * Volatile so the double-checked creation in createInstance publishes a fully constructed and
     * initialized instance to other threads.
     */
    private static volatile ServiceWorkerManager serviceWorkerManager;

    /**
     * Keys are held weakly, so a collected WebView loses its entry even without
     * destroyServiceWorker; every access goes through workerLock because WeakHashMap is not
     * synchronized.
     */
    private final Map<WebView, ServiceWorker> workerWeakHashMap = new WeakHashMap<>();
    private final Object workerLock = new Object();

    /**
     * 用于存储失效的离线包信息，kv对如下：
     * key = scope;
     * value = 失效的离线包hash列表
     */
    private final Map<String, List<String>> invalidScopeRes = new HashMap<>();

    private CIPStorageCenter mCIPStorage;

    private Retrofit mRetrofit;

    private Context mContext;


    /**
     * 静态创建接口
     */
    static boolean createInstance(Context context) {
        // Double-checked creation: the outer check skips locking once the instance exists, and the
        // inner check under the class lock stops two threads from each building one. A null
        // context leaves the instance null and makes this return false, and init runs inside the
        // lock, so the global request is enqueued only once.
        if (serviceWorkerManager == null) {
            synchronized (ServiceWorkerManager.class) {
                if (serviceWorkerManager == null && context != null) {
                    serviceWorkerManager = new ServiceWorkerManager(context);
                    serviceWorkerManager.init();
                }
            }
        }
        // Runs on every call, not just on first creation, guarded only by hasInited.
        if(!KNBConfig.hasInited()){
            KNBConfig.init(context);
        }
        return serviceWorkerManager != null;
    }

    /**
     * Returns null until createInstance has succeeded, which is why callers here check for null.
     */
    static ServiceWorkerManager getInstance() {
        return serviceWorkerManager;
    }

    /**
     * Creates the manager on first use and returns null when creation fails, for example with a
     * null context.
     */
    public static ServiceWorkerManager getInstance(Context context){
        if (serviceWorkerManager == null){
            if (!createInstance(context)) return null;
        }
        return serviceWorkerManager;
    }

    /**
     * 返回并记录ServiceWorker 对象
     */
    public static ServiceWorker getServiceWorker(WebView mWebView) {
        // Returns the recorded worker for this view or creates and records one, so repeated calls
        // for the same view share one ServiceWorker; a null view or failed creation falls through
        // to the null return.
        if (mWebView != null && createInstance(mWebView.getContext())) {
            ServiceWorkerManager manager = getInstance();
            synchronized (manager.workerLock) {
                ServiceWorker serviceWorker = manager.workerWeakHashMap.get(mWebView);
                if (serviceWorker != null) {
                    return serviceWorker;
                }

                serviceWorker = new ServiceWorker();
                manager.workerWeakHashMap.put(mWebView, serviceWorker);

                return serviceWorker;
            }
        }
        if (DEBUG) {
            Log.e(TAG, "state error", new Exception());
        }

        return null;
    }

    public static void destroyServiceWorker(WebView mWebView) {
        if(mWebView == null){
            return;
        }
        // Before the manager exists nothing happens; otherwise usage is saved and space cleanup is
        // triggered before the entry is dropped, even if this view never had a worker.
        ServiceWorkerManager manager = ServiceWorkerManager.getInstance();
        if(manager == null){
            return;
        }
        //保存CacheInfo
        CacheManager.getInstance().saveScopeUsage();
        //此时应该尝试清理缓存空间
        OfflineResponseManager.triggerSpaceClean(manager.getContext());

        synchronized (manager.workerLock) {
            manager.workerWeakHashMap.remove(mWebView);
        }
    }

    /**
     * Called from createInstance after the constructor has set mRetrofit, mCIPStorage and
     * mContext. On success the response body replaces any earlier global list and the storage
     * callbacks are ignored; a failed request leaves the earlier stored list in place.
     */
    private void init() {
        Api api = mRetrofit.create(Api.class);
        Call<List<ServiceConfig>> firstConfig = api.getServiceConfig(URL_GLOBAL_CONFIG);
        firstConfig.enqueue(new Callback<List<ServiceConfig>>() {
            @Override
            public void onResponse(Call<List<ServiceConfig>> call, Response<List<ServiceConfig>> response) {
                try {
                    // Any exception while storing is swallowed and only logged in debug.
                    mCIPStorage.setObjectAsync(SCOPE_GLOBAL_CONFIG, response.body(), new ServiceConfigListSerializer(),
                            new ICIPStorageHandleListener<List<ServiceConfig>>() {

                                @Override
                                public void onSetFinish(boolean success, String msg, CIPStorageConfig cipStorageConfig, String key) {

                                }

                                @Override
                                public void onGetFinish(boolean success, String msg, CIPStorageConfig cipStorageConfig, String key, List<ServiceConfig> t) {

                                }
                            }, CIPStorageConfig.CONFIG_NON_USER_CACHE);
                } catch (Exception e) {
                    if (DEBUG) {
                        Log.e(TAG, "swm global onResponse", e);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ServiceConfig>> call, Throwable t) {
                if (DEBUG) {
                    Log.e(TAG, "swm onFailure", t);
                }
            }
        });
        //触发离线包缓存空间清理
        OfflineResponseManager.triggerSpaceClean(mContext);
    }

    /**
     * Returns false when the offline switch is off or the scope is empty, otherwise stores the
     * list and returns true; a null or empty list deletes the scope instead. Throwables are
     * rethrown only in debug builds and otherwise give false.
     */
    public boolean register(String scope, List<ServiceConfig> listener) {
        try {
            if (!KNBConfig.getBooleanConfig("switch_using_offline", true)) return false;
            if (DEBUG) {
                Log.d(TAG, "rg: " + scope + " - " + listener, new Exception());
            }

            if (TextUtils.isEmpty(scope)) {
                return false;
            }
            updateServiceConfig(scope, listener);
            return true;
        } catch (Throwable t) {
            if(KNBWebManager.isDebug()){
                throw t;
            }
        }
        return false;
    }

    /**
     * 根据离线包的configUrl来注册离线包
     *
     * @param scope        离线包作用域
     * @param configUrl    离线包配置地址
     * @param registerback 返回的监听器
     */
    void register(final String scope, final String configUrl, final ServiceWorker.IRegisterListener registerback) {
        //网络请求必须运行在子线程上
        KNBRuntime.getRuntime().executeOnThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs synchronously on the pool thread. It reports 0 when a body came back
                    // and was passed to register, 4 when the body is null, and -1 with the
                    // exception message on any failure; registerback may be null.
                    Call<List<ServiceConfig>> call = mRetrofit.create(Api.class).getServiceConfig(configUrl);
                    Response<List<ServiceConfig>> response = call.execute();
                    List<ServiceConfig> config = response.body();
                    if (config != null) {
                        register(scope, config);
                        if (registerback != null) {
                            registerback.onResult(scope, 0, "succeed");
                        }
                    } else {
                        if (registerback != null) {
                            registerback.onResult(scope, 4, "no config found");
                        }
                    }


                } catch (Exception e) {
                    if (DEBUG) {
                        Log.e(TAG, "register.run, ", e);
                    }
                    if (registerback != null) {
                        registerback.onResult(scope, -1, e.getMessage());
                    }
                }
            }
        });

    }

    /**
     * Deletes the scope's stored config, its cache and bundle records, then schedules async
     * removal of its cached package files; every Throwable is swallowed and yields false.
     */
    public boolean unregister(String scope) {
        try {
            if (!KNBConfig.getBooleanConfig("switch_using_offline", true)) return false;
            if (DEBUG) {
                Log.d(TAG, "ur: " + scope, new Exception());
            }

            if (TextUtils.isEmpty(scope)) {
                return false;
            }
            updateServiceConfig(scope, null);
            CacheManager.getInstance().removeAllScopeCacheInfo(scope);
            CacheManager.getInstance().removeOfflineBundleInfo(scope);
            //异步清理该scope的离线包缓存
            OfflineResponseManager.clearScopeAsync(scope);
            return true;
        }catch (Throwable t){

        }
        return false;
    }

    Retrofit getRetrofit() {
        return mRetrofit;
    }

    Context getContext() {
        return mContext;
    }

    private ServiceWorkerManager(Context context) {
        // Keeps the application context rather than the one passed in, so the singleton holds no
        // reference to the caller's context.
        mContext = context.getApplicationContext();
        mCIPStorage = CIPStorageCenter.instance(context, SW_SERVICE_CONFIG_CHANNEL);
        mRetrofit =
                new Retrofit
                        .Builder()
                        .baseUrl(URL_RETROFIT_BASE)
                        .callFactory(UrlConnectionCallFactory.create())
                        .addConverterFactory(new Converter.Factory() {
                            @Override
                            public Converter<JSONObject, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                                                           Annotation[] methodAnnotations, Retrofit retrofit) {
                                // Handles only JSONObject bodies, encoding them as UTF-8 JSON
                                // text, with null becoming an empty body; returning null for other
                                // types lets Retrofit fall through to the Gson factory added next.
                                if (type == JSONObject.class) {
                                    return new Converter<JSONObject, RequestBody>() {
                                        @Override
                                        public RequestBody convert(JSONObject value) throws IOException {
                                            byte[] data = value == null ? new byte[0]
                                                    : value.toString().getBytes("UTF-8");
                                            return RequestBodyBuilder.build(data, "application/json; charset=UTF-8");
                                        }
                                    };
                                }
                                return null;
                            }
                        })
                        .addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson()))
                        .build();
    }

    /**
     * Returns true for any non-empty scope. Entries without their own scope inherit the registered
     * one before a synchronous save, so the caller's list is changed: registering "pageA" with c1
     * (scope empty) and c2 (scope "pageB") stores c1 as "pageA" and c2 unchanged.
     */
    private boolean updateServiceConfig(String scope, List<ServiceConfig> configList) {
        if (DEBUG) {
            Log.d(TAG, "usc: " + scope + '\n' + configList);
        }

        boolean result = false;
        if (TextUtils.isEmpty(scope)) {
            return result;
        }

        if (configList == null || configList.isEmpty()) {
            deleteServiceConfig(scope);
        } else {
            for (ServiceConfig serviceConfig : configList) {
                if (TextUtils.isEmpty(serviceConfig.scope)){
                    serviceConfig.scope = scope;
                }
            }
            mCIPStorage.setObject(scope, configList, new ServiceConfigListSerializer(), CIPStorageConfig.CONFIG_NON_USER_CACHE);
        }

        return true;
    }

    private void deleteServiceConfig(String scope) {
        mCIPStorage.remove(scope, CIPStorageConfig.CONFIG_NON_USER_CACHE);
    }

    /**
     * Only scopes that prefix the referer are tried, so with no referer the search goes straight
     * to the global list. Reverse order puts a longer scope before its own prefix: for scopes
     * "/a/" and "/a/b/" and referer "/a/b/c", "/a/b/" is checked first. Within a scope, the first
     * config in list order whose match accepts the url wins.
     */
    Pair<String, ServiceConfig> getFirstMatchedConfig(String url, String referer) {
        boolean hasReferer = !TextUtils.isEmpty(referer);
        Set<String> sortedScopeList = getSortedScopeList();
        List<String> possibleScope = new ArrayList<>();
        for (String tmpScope : sortedScopeList) {
            if (hasReferer && referer.startsWith(tmpScope)) {
                // referer匹配，开启资源拦截
                possibleScope.add(tmpScope);
            }
        }
        for (String scope : possibleScope) {
            List<ServiceConfig> scopeConfig = mCIPStorage.getObject(scope, new ServiceConfigListSerializer(), CIPStorageConfig.CONFIG_NON_USER_CACHE);
            if (scopeConfig != null) {
                for (ServiceConfig serviceConfig : scopeConfig) {
                    if (serviceConfig.match(url)) {
                        return Pair.create(scope, serviceConfig);
                    }
                }
            }
        }
        // Fallback to the global list stored by init, returned with the reserved key as its scope;
        // null means nothing matched at all.
        List<ServiceConfig> scopeConfig = mCIPStorage.getObject(SCOPE_GLOBAL_CONFIG, new ServiceConfigListSerializer(), CIPStorageConfig.CONFIG_NON_USER_CACHE);
        if (scopeConfig != null) {
            for (ServiceConfig serviceConfig : scopeConfig) {
                if (serviceConfig.match(url)) {
                    return Pair.create(SCOPE_GLOBAL_CONFIG, serviceConfig);
                }
            }
        }
        return null;
    }

    /**
     * Reads every stored key on each call and orders them descending through the reversed
     * comparator.
     */
    private Set<String> getSortedScopeList() {
        Set<String> result = new TreeSet<>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return rhs.compareTo(lhs);
            }
        });
        Map<String, ?> allConfig = mCIPStorage.getAll(CIPStorageConfig.CONFIG_NON_USER_CACHE);
        Set<String> scopeList = allConfig.keySet();
        for (String scope : scopeList) {
            if (SCOPE_GLOBAL_CONFIG.equals(scope)) {
                continue;
            }
            try {
                result.add(scope);
            } catch (Exception e) {
                if (DEBUG) {
                    Log.e(TAG, null, e);
                }
            }
        }
        return result;
    }

    /**
     * 设置这个scope下失效的离线包hash列表
     */
    public void setInvalidScopeRes(String scope, List<String> invalidRules) {
        if (TextUtils.isEmpty(scope)) {
            return;
        }
        synchronized (invalidScopeRes){
            // Replaces any earlier list for the scope; a null list is kept and later skipped by
            // the null check in cleanInvalidScopeRes.
            invalidScopeRes.put(scope, invalidRules);
        }
    }

    /**
     * 注销当前离线包hash在失效列表中的scope
     */
    public void cleanInvalidScopeRes() {
        Map<String,List<String>> copy ;
        // Works on a snapshot taken under the lock so setInvalidScopeRes can run meanwhile;
        // entries are never removed here, so each call rechecks every recorded scope.
        synchronized (invalidScopeRes){
            copy = new HashMap<String, List<String>>(invalidScopeRes);
        }
        for(Map.Entry<String,List<String>> entry: copy.entrySet()){
            final String scope = entry.getKey();
            final List<String> areaList = entry.getValue();
            // Each scope is checked on the thread pool; if its current bundle hash is in the list,
            // unregister deletes its config, records and cached package.
            KNBRuntime.getRuntime().executeOnThreadPool(new Runnable() {
                @Override
                public void run() {
                    OfflineBundleInfo offlineBundleInfo = OfflineResponseManager.getOfflineBundleInfo(scope);
                    if(offlineBundleInfo == null){
                        return;
                    }
                    if(areaList != null && areaList.contains(offlineBundleInfo.hash)){//发现invalid的项,删除吧
                        ServiceWorkerManager.this.unregister(scope);
                    }
                }
            });
        }
    }
}
