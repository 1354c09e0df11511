/*
 * Exposes to JavaScript a debug view of the engine instances held by MRNInstancePool. It can list
 * them, describe one by id, destroy one or all, and read or set the recycle timeout. Listing and
 * lookup both build each engine's payload through convertEngineInfoToWritableMap. That method
 * reads the instance's public fields and, when a React context exists, its native module names and
 * loaded bundle URLs. Every bridge method settles its promise inside a try block, so an exception
 * from the pool or an instance becomes a rejection instead of escaping into the bridge.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstancePool;
import com.meituan.android.mrn.engine.MRNInstanceState;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;

public class MRNEngineModule extends ReactContextBaseJavaModule {
    /**
     * Name JavaScript uses to look this module up, returned by getName.
     */
    public static final String MODULE_NAME = "MRNEngineModule";

    public MRNEngineModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void getRunningEngines(final Promise promise) {
        try {
            WritableArray array = Arguments.createArray();
            // Walks the pool's queue directly and skips null entries, so one empty slot does not
            // abort the listing; an empty queue resolves an empty array.
            Iterator<MRNInstance> iterator = MRNInstancePool.getPool().getQueue().iterator();
            while (iterator.hasNext()) {
                MRNInstance instance = iterator.next();
                if (instance == null) continue;
                array.pushMap(convertEngineInfoToWritableMap(instance));
            }
            promise.resolve(array);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void destroyEngine(String engineID, final Promise promise) {
        try {
            // A null lookup result leads to the MISSING rejection below rather than an exception.
            MRNInstance instance = MRNInstancePool.getPool().getInstanceById(engineID);
            if (instance != null) {
                // An engine in the USED state is refused with WRONG_OPERATION and left untouched;
                // an engine in any other state is destructed and the promise resolves true.
                if (instance.instanceState == MRNInstanceState.USED) {
                    promise.reject("WRONG_OPERATION", "引擎正在使用，不可销毁");
                } else {
                    instance.destruct();
                    promise.resolve(true);
                }
            } else {
                promise.reject("MISSING", "未找到指定 id 的引擎");
            }
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void destroyAllInstance(final Promise promise) {
        try {
            Queue<MRNInstance> queue = MRNInstancePool.getPool().getQueue();
            // A null or empty queue counts as success and resolves true without touching anything.
            if (queue == null || queue.size() == 0) {
                promise.resolve(true);
                return;
            }
            Iterator<MRNInstance> iterator = queue.iterator();
            while (iterator.hasNext()) {
                MRNInstance instance = iterator.next();
                if (instance == null) continue;
                instance.destruct();
            }
            // Clearing happens only after the loop, so the iterator never sees the queue change;
            // if a destruct throws, the queue is left uncleared and the promise rejects.
            MRNInstancePool.getPool().getQueue().clear();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    private WritableMap convertEngineInfoToWritableMap(MRNInstance instance) {
        if (instance == null) return null;
        WritableMap map = Arguments.createMap();
        map.putString("id", instance.getId());
        map.putMap("bundle", MRNBundleManagerModule.convertBundleToWritableMap(instance.bundle));
        // Both version fields default to empty strings. Each bundle whose entry is base or common
        // overwrites the matching field, so when two bundles share an entry, the later one in the
        // list wins.
        List<MRNBundle> bundles = instance.commonBundleList;
        String mrnVersion = "";
        String mrnBaseVersion = "";
        if (bundles != null) {
            for (MRNBundle bundle : instance.commonBundleList) {
                if (bundle == null) continue;
                if ("base".equals(bundle.entry)) {
                    mrnBaseVersion = bundle.version;
                } else if ("common".equals(bundle.entry)) {
                    mrnVersion = bundle.version;
                }
            }
        }
        map.putString("mrn_base_version", mrnBaseVersion);
        map.putString("mrn_common_version", mrnVersion);
        map.putString("currentBundleName", instance.currentBundleName);
        map.putString("currentModuleName", instance.currentModuleName);
        // Times are sent as strings built with String.valueOf, so a long of 1500 arrives in
        // JavaScript as the text 1500.
        map.putString("latestUsedTime", String.valueOf(instance.lastestUsedTime));
        map.putBoolean("useFakeApp", instance.useFakeApp);
        map.putInt("isRemote", instance.isRemote);
        // The numeric fetch type is turned into a readable label by getBridgeType before it is
        // sent.
        map.putString("fetchBridgeType", getBridgeType(instance.fetch_bridge_type));
        map.putString("startInitTime", String.valueOf(instance.startInitTime));
        map.putString("status", instance.instanceState.name());
        map.putInt("referenceCount", instance.getReferenceCount());
        map.putInt("retryCount", instance.retryCount);
        // Native module names and loaded bundle URLs exist only once the instance has a current
        // React context; without one, the nativeModules and loadedBundles keys are absent from the
        // map.
        if (instance.getReactInstanceManager() != null && instance.getReactInstanceManager().getCurrentReactContext() != null) {
            try {
                ReactContext context = instance.getReactInstanceManager().getCurrentReactContext();
                CatalystInstanceImpl impl = (CatalystInstanceImpl) context.getCatalystInstance();
                Collection<NativeModule> nativeModules = impl.getNativeModules();
                WritableArray array = Arguments.createArray();
                for (NativeModule nativeModule : nativeModules) {
                    array.pushString(nativeModule.getName());
                }
                map.putArray("nativeModules", array);
                // 通过反射读取已加载的 bundle
                Class clazz = impl.getClass();
                // Reflection reads a private list field of CatalystInstanceImpl. If the field is
                // missing or a cast fails, the catch below logs it and the map is still returned
                // with everything set so far, possibly including nativeModules.
                Field mJSBundleHasLoadedField = clazz.getDeclaredField("mJSBundleHasLoaded");
                mJSBundleHasLoadedField.setAccessible(true);
                List<JSBundleLoader> mJSBundleHasLoaded = (List<JSBundleLoader>) mJSBundleHasLoadedField.get(impl);
                // loadedBundles is added only when at least one loader is recorded; an empty or
                // null list leaves the key out.
                if (mJSBundleHasLoaded != null && mJSBundleHasLoaded.size() > 0) {
                    WritableArray loadedArray = Arguments.createArray();
                    for (JSBundleLoader loader : mJSBundleHasLoaded) {
                        loadedArray.pushString(loader.getBundleSourceURL());
                    }
                    map.putArray("loadedBundles", loadedArray);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    @ReactMethod
    public void getEngineInfoById(String engineID, final Promise promise) {
        try {
            MRNInstance instance = MRNInstancePool.getPool().getInstanceById(engineID);
            if (instance != null) {
                promise.resolve(convertEngineInfoToWritableMap(instance));
            } else {
                // An unknown id is rejected with NOT_FOUND rather than resolving null.
                promise.reject("NOT_FOUND", "引擎没有运行");
            }
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void setRecycleTimeOut(int minute, final Promise promise) {
        try {
            // The minute value is passed on as given; Throwable is caught here, so even an Error
            // raised by the setter becomes a rejection.
            MRNInstance.setRecycleTimeOut(minute);
            promise.resolve(true);
        } catch (Throwable e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getRecycleTimeOut(final Promise promise) {
        try {
            promise.resolve(MRNInstance.getRecycleTimeOut());
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Maps the fetch type to a label: 0 pre-initialized, 1 new, 2 reused, 3 business-preloaded, 4
     * deep-preloaded engine. Any other value, such as -1 or 5, gets the catch-all label.
     */
    private String getBridgeType(int bridgeType) {
        switch (bridgeType) {
            case 0:
                return "预初始化引擎";
            case 1:
                return "新引擎";
            case 2:
                return "复用引擎";
            case 3:
                return "业务预加载引擎";
            case 4:
                return "深度预加载引擎";
            default:
                return "其他";
        }
    }
}
