/*
 * Builds one JSON snapshot of the runtime environment and writes it to the log file: device build
 * fields, app provider values, network state, MRN environment flags, local bundles, running
 * engines, feature switches, the engine with the given id, storage channel contents, city choice
 * and dependent libraries' build config. Each section comes from a private method returning a Map
 * or List, turned into JSON by convertMap or JSONArray. While started it also monitors activity
 * lifecycle, appending one record per start or stop event to a list that becomes the "PageRouter"
 * section. Failures inside sections are reported through onError.
 */
package com.meituan.android.mrn.logCollector;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.dianping.titans.utils.StorageUtil;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.mrn.config.AppProvider;
import com.meituan.android.mrn.config.CityProvider;
import com.meituan.android.mrn.config.IAppProvider;
import com.meituan.android.mrn.config.MRNFeatureHornConfig;
import com.meituan.android.mrn.container.IMRNScene;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.container.MRNSceneCompatDelegate;
import com.meituan.android.mrn.debug.Environments;
import com.meituan.android.mrn.debug.module.MRNBundleManagerModule;
import com.meituan.android.mrn.debug.module.MRNEngineModule;
import com.meituan.android.mrn.engine.MRNBundleEnvironment;
import com.meituan.android.mrn.engine.MRNHornConfig;
import com.meituan.android.mrn.router.MRNURL;
import com.meituan.android.mrn.utils.ConversionUtil;
import com.meituan.android.mrn.utils.NetworkUtils;
import com.meituan.android.mrn.utils.ReflectUtil;
import com.meituan.hotel.android.compat.bean.CityData;
import com.meituan.hotel.android.compat.geo.ICityControl;
import com.sankuai.common.utils.FileUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoCollector extends OneTimeCollector {

    public static final String FILE_NAME = "runtime-env.log";

    public static final String NAME = "runtime-env";

    /**
     * Storage channels whose full contents are dumped under "Storage", keyed by channel name.
     */
    private static String[] sStorageChannels = new String[]{
            "mrn_default",
            "rn_default",
            "mrn_update",
            "jsbridge_storage"
    };

    /**
     * Package names whose BuildConfig fields are read for "Dependencies", in this order.
     */
    private static String[] sDependentLibraries = new String[]{
            "com.meituan.android.common.analyse",
            "com.meituan.android.mrn",
            "com.sankuai.meituan.android.knb",
            "com.meituan.android.common.horn",
            "com.meituan.android.cipstorage",
            "com.meituan.android.common.babel",
            "com.meituan.android.common.unionid"
    };

    /**
     * Id of the engine whose details fill the "ActiveEngineInfo" section.
     */
    private String mEngineId;

    /**
     * Created when lifecycle callbacks are registered and appended to on every activity start and
     * stop.
     */
    private List<JSONObject> mActivityLifeCycleInfo;

    public DeviceInfoCollector(Context context, File logFile, String engineId) {
        super(context, logFile);
        mEngineId = engineId;
    }

    @Override
    protected void collect() {

        JSONObject jsonObject = new JSONObject();
        // putOpt skips a null value, so sections that return null are left out; a throw in any
        // section stops the remaining puts, but keys added before it are still written below.
        try {
            jsonObject.putOpt("DeviceInfo", convertMap(getDeviceInfo()));
            jsonObject.putOpt("AppInfo", convertMap(getAppInfo()));
            jsonObject.putOpt("NetInfo", convertMap(getNetInfo()));
            jsonObject.putOpt("PageRouter", new JSONArray(mActivityLifeCycleInfo));
            jsonObject.putOpt("MRNEnv", convertMap(getMRNEnvInfo()));
            jsonObject.putOpt("BundleList", new JSONArray(getBundleList()));
            jsonObject.putOpt("EngineList", new JSONArray(getEngineList()));
            jsonObject.putOpt("Horn", convertMap(getHornInfo()));
            jsonObject.putOpt("ActiveEngineInfo", convertMap(getActiveEngineInfo()));
            jsonObject.putOpt("Storage", convertMap(getStorageInfo()));
            jsonObject.putOpt("CityInfo", convertMap(getCityInfo()));
            jsonObject.putOpt("Dependencies", new JSONArray(getDependencies()));

        } catch (Throwable e) {
            onError(e);
        }

        // Written even when a section failed, so the file holds whatever sections were built.
        FileUtils.writeFile(getLogFile(), jsonObject.toString(), true);
    }

    private Map<String, Object> getDeviceInfo() {
        // Null instance, so the static fields of Build are read; the nested VERSION fields go in
        // as a nested map.
        Map<String, Object> result = ReflectUtil.getAllFieldsValue(Build.class, null);
        result.put("RadioVersion", Build.getRadioVersion());
        result.put("VERSION", ReflectUtil.getAllFieldsValue(Build.VERSION.class, null));
        // require permission
        try {
            // getSerial needs READ_PHONE_STATE, requested in getPermissions, and API 26; a
            // SecurityException or missing method is caught so the rest of the device map is still
            // returned.
            result.put("Serial", Build.getSerial());
        } catch (Throwable e) {
            onError(e);
        }
        return result;
    }

    @Override
    public String[] getPermissions() {
        // Permission required by Build.getSerial in getDeviceInfo.
        return new String[]{
                Manifest.permission.READ_PHONE_STATE,
        };
    }

    private Map<String, Object> getAppInfo() {
        Map<String, Object> result = null;
        IAppProvider appProvider = AppProvider.instance();
        if (appProvider != null) {
            // Collects the results of the IAppProvider methods on the current provider; with no
            // provider the method returns null and "AppInfo" is left out.
            result = ReflectUtil.getAllMethodsResult(IAppProvider.class, appProvider, true);
            result.put("AppProviderClass", appProvider.getClass().getCanonicalName());
            result.put("package", getContext() != null ? getContext().getPackageName() : "");
        }

        return result;
    }

    private Map<String, Object> getNetInfo() {
        Map<String, Object> map = new HashMap<>();

        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(getContext());
        // Strips the enum prefix, e.g. NETWORK_WIFI is stored as WIFI.
        map.put("NetworkType", networkType.toString().replaceFirst("NETWORK_", ""));
        map.put("IP", NetworkUtils.getIPAddress(true));
        map.put("NetworkOperatorName", NetworkUtils.getNetworkOperatorName(getContext()));
        // SSID is added only when connected over Wi-Fi.
        if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            map.put("SSID", NetworkUtils.getWifiApSSID(getContext()));
        }

        return map;
    }

    private Map<String, Object> getMRNEnvInfo() {
        Map<String, Object> result = new HashMap<>();

        result.put("DEBUG", Environments.DEBUG);
        result.put("APP_DEBUG", Environments.APP_DEBUG);
        result.put("APP_ONLINE", Environments.APP_ONLINE);

        result.put("updateEnvironment", MRNBundleEnvironment.getCurrentMrnEnvironment(getContext()));
        return result;
    }

    private List<Object> getBundleList() {
        final List<Object> result = new LinkedList<>();
        // The list is returned right after this call, so it holds only what resolve added by then;
        // every reject does nothing and leaves it empty.
        MRNBundleManagerModule module = new MRNBundleManagerModule(new ReactApplicationContext(getContext()));
        module.getAllLocalBundles(new Promise() {
            @Override
            public void resolve(@Nullable Object value) {
                if (value != null) {
                    ReadableArray readableArray = (ReadableArray) value;
                    ArrayList<Object> list = readableArray.toArrayList();
                    if (list != null) {
                        result.addAll(list);
                    }
                }
            }

            @Override
            public void reject(String code, String message) {

            }

            @Override
            public void reject(String code, Throwable throwable) {

            }

            @Override
            public void reject(String code, String message, Throwable throwable) {

            }

            @Override
            public void reject(String message) {

            }

            @Override
            public void reject(Throwable reason) {

            }
        });

        return result;
    }

    private List<Object> getEngineList() {
        final List<Object> list = new LinkedList<>();

        MRNEngineModule module = new MRNEngineModule(new ReactApplicationContext(getContext()));
        // Same promise pattern as getBundleList: the list holds only entries resolved before this
        // method returns.
        module.getRunningEngines(new Promise() {
            @Override
            public void resolve(@Nullable Object value) {
                if (value != null) {
                    ReadableArray readableArray = (ReadableArray) value;
                    ArrayList<Object> temp = readableArray.toArrayList();
                    if (temp != null) {
                        list.addAll(temp);
                    }
                }
            }

            @Override
            public void reject(String code, String message) {

            }

            @Override
            public void reject(String code, Throwable throwable) {

            }

            @Override
            public void reject(String code, String message, Throwable throwable) {

            }

            @Override
            public void reject(String message) {

            }

            @Override
            public void reject(Throwable reason) {

            }
        });

        return list;
    }

    private Map<String, Object> getActiveEngineInfo() {
        final Map<String, Object> result = new HashMap<>();
        MRNEngineModule module = new MRNEngineModule(new ReactApplicationContext(getContext()));
        // Looks up the engine by the id passed to the constructor; a rejected lookup leaves the
        // map empty.
        module.getEngineInfoById(mEngineId, new Promise() {
            @Override
            public void resolve(@Nullable Object value) {
                if (value != null) {
                    ReadableMap readableMap = (ReadableMap) value;
                    HashMap<String, Object> temp = readableMap.toHashMap();
                    if (temp != null) {
                        result.putAll(temp);
                    }
                }
            }

            @Override
            public void reject(String code, String message) {

            }

            @Override
            public void reject(String code, Throwable throwable) {

            }

            @Override
            public void reject(String code, String message, Throwable throwable) {

            }

            @Override
            public void reject(String message) {

            }

            @Override
            public void reject(Throwable reason) {

            }
        });

        return result;
    }

    private Map<String, Object> getHornInfo() {
        Map<String, Object> map = new HashMap<>();
        // Feature switch values read at collect time, not cached.
        map.put("enableDeleteBundleWhenJSError", MRNFeatureHornConfig.enableDeleteBundleWhenJSError());
        map.put("enableDeleteBundle", MRNFeatureHornConfig.enableDeleteBundle());
        map.put("loopIntervalAndroid", MRNFeatureHornConfig.getLoopInterval());

        map.put("useFakeApp", MRNHornConfig.useFakeApp());
        map.put("useLogger", MRNHornConfig.useLogger());
        map.put("createBetweenTime", MRNHornConfig.getCreateBetweenTime());
        return map;
    }

    private Map<String, Object> getStorageInfo() {
        Map<String, Object> result = new HashMap<>();
        for (String channel : sStorageChannels) {
            result.put(channel, getCIPSInfo(channel));
        }

        // 通过反射读取 Knb 的内存缓存
        try {
            // The cache is a private static field, so it is read with get(null) after making it
            // accessible, and accessibility is reset afterwards; if the field is missing or
            // inaccessible, onError is called and "knb_memory" is absent.
            Field field = StorageUtil.class.getDeclaredField("mMemoryCache");
            field.setAccessible(true);
            HashMap<String, String> memoryCache = (HashMap<String, String>) field.get(null);
            field.setAccessible(false);
            result.put("knb_memory", convertMap(memoryCache));
        } catch (NoSuchFieldException e) {
            onError(e);
        } catch (IllegalAccessException e) {
            onError(e);
        }

        return result;
    }

    private JSONObject getCIPSInfo(String channel) {
        // Empty or null channel names yield null without touching storage.
        if (TextUtils.isEmpty(channel)) {
            return null;
        }

        try {
            // Any failure opening or reading the channel is reported and yields null for that
            // channel.
            CIPStorageCenter cips = CIPStorageCenter.instance(getContext(), channel);
            Map<String, ?> map = cips.getAll();
            return convertMap(map);
        } catch (Throwable e) {
            onError(e);
        }

        return null;
    }

    private Map<String, Object> getCityInfo() {
        Map<String, Object> result = new HashMap<>();
        ICityControl cityControl = CityProvider.instance(getContext());
        // Looks up both the located and the selected city id; a city that isn't found is stored as
        // a null name.
        CityData location = cityControl.getCity(cityControl.getLocationCityID());
        result.put("locationCity", location != null ? location.name : null);

        CityData selected = cityControl.getCity(cityControl.getSelectedCityID());
        result.put("selectedCity", selected != null ? selected.name : null);

        return result;
    }

    private List<Object> getDependencies() {
        List<Object> result = new LinkedList<>();
        for (String library : sDependentLibraries) {
            result.add(convertMap(getLibraryInfo(library)));
        }
        return result;
    }

    private Map<String, Object> getLibraryInfo(String libraryName) {
        try {
            // Loads the BuildConfig class inside the package; if absent, onError is called and a
            // null entry is added to the dependency list.
            Class clz = Class.forName(libraryName + ".BuildConfig");
            return ReflectUtil.getAllFieldsValue(clz, null);
        } catch (ClassNotFoundException e) {
            onError(e);
        }

        return null;
    }

    /**
     * Builds one lifecycle record: class name, phase, intent data, plus the MRN URL, bundle and
     * component names and launch options when the activity is an MRN container or scene; a null
     * activity yields an empty object.
     */
    private JSONObject getBaseInfoFromActivity(Activity activity, String phase) {
        JSONObject jsonObject = new JSONObject();

        if (activity == null) {
            return jsonObject;
        }

        try {
            jsonObject.putOpt("name", activity.getClass().getCanonicalName());
            jsonObject.putOpt("action", phase);
            Intent intent = activity.getIntent();
            if (intent != null) {
                jsonObject.putOpt("uri", intent.getData());
            }

            if (activity instanceof MRNBaseActivity) {
                MRNBaseActivity mrnBaseActivity = (MRNBaseActivity) activity;
                MRNSceneCompatDelegate delegate = mrnBaseActivity.getMRNDelegate();
                if (delegate != null) {
                    MRNURL mrnurl = delegate.getMRNURL();
                    if (mrnurl != null) {
                        Uri uri = mrnurl.getUri();
                        if (uri != null) {
                            jsonObject.putOpt("mrnUri", uri.toString());
                        }
                    }
                }
            }

            if (activity instanceof IMRNScene) {
                IMRNScene mrnScene = (IMRNScene) activity;
                jsonObject.put("mrnBundleName", mrnScene.getJSBundleName());
                jsonObject.put("mrnComponentName", mrnScene.getMainComponentName());

                Bundle launchOption = mrnScene.getLaunchOptions();
                if (launchOption != null) {
                    jsonObject.put("mrnLaunchOptions", ConversionUtil.fromBundle(launchOption));
                }
            }
        } catch (JSONException e) {
            onError(e);
        }

        return jsonObject;
    }

    /**
     * Null in, null out, so callers' putOpt drops the key instead of writing an empty object.
     */
    private static JSONObject convertMap(Map map) {
        if (map == null) {
            return null;
        } else {
            return new JSONObject(map);
        }
    }

    @Override
    protected void onActivityStarted(Activity activity) {
        JSONObject jsonObject = getBaseInfoFromActivity(activity, "start");
        // Appends to the list created at registration; without a super call the base class's
        // current activity is not updated here.
        mActivityLifeCycleInfo.add(jsonObject);
    }

    @Override
    protected void onActivityStopped(Activity activity) {
        JSONObject jsonObject = getBaseInfoFromActivity(activity, "stop");
        mActivityLifeCycleInfo.add(jsonObject);
    }

    @Override
    protected void onRegisterActivityLifecycleCallbacks() {
        // Created here so the list exists before the first lifecycle event is forwarded.
        mActivityLifeCycleInfo = new LinkedList<>();
    }

    @Override
    protected boolean needMonitorActivityLifecycle() {
        // Turns monitoring on, so starting registers callbacks whenever an Application can be
        // obtained from the context.
        return true;
    }
}
