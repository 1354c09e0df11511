package com.meituan.android.mrn.engine;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.meituan.android.mrn.IMRNPackageBuilder;
import com.meituan.android.mrn.config.MRNConfigManager;
import com.meituan.android.mrn.config.MRNStrategyManager;

import java.util.List;

/**
 * Hands pages an MRNInstance for a bundle: one already running that bundle, else an empty one,
 * else a new one built with the common packages, the host's packages and the global ones.
 */
public class MRNInstanceManager {
    private static volatile MRNInstanceManager sInstance;

    private final Context mContext;
    private volatile MRNInstance mCurrentInstance;

    private MRNInstanceManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static MRNInstanceManager createInstance(Context context) {
        if (sInstance == null) {
            synchronized (MRNInstanceManager.class) {
                if (sInstance == null) {
                    sInstance = new MRNInstanceManager(context);
                }
            }
        }
        return sInstance;
    }

    public static MRNInstanceManager getInstance() {
        return sInstance;
    }

    public MRNInstance getMRNInstance(String bundleName) {
        MRNInstancePool pool = MRNInstancePool.getPool();
        MRNInstance instance = pool.getInstance(bundleName);
        if (instance == null) {
            instance = pool.getEmptyInstance();
        }
        if (instance == null) {
            instance = pool.createInstance();
        }
        if (instance.getReactInstanceManager() == null) {
            instance.init(mContext, buildPackages());
        }
        instance.lastestUsedTime = System.currentTimeMillis();
        mCurrentInstance = instance;
        return instance;
    }

    private List<ReactPackage> buildPackages() {
        List<ReactPackage> packages = new MRNCommonPackageBuilder().buildReactPackage();
        IMRNPackageBuilder hostPackageBuilder = MRNStrategyManager.sharedInstance().getPackageBuilder();
        if (hostPackageBuilder != null) {
            packages.addAll(hostPackageBuilder.buildReactPackage());
        }
        MRNConfigManager.parseConfigProviderMap();
        packages.addAll(MRNConfigManager.getGlobalPackageList());
        return packages;
    }

    public MRNInstance getCurrentInstance() {
        return mCurrentInstance;
    }

    public static void emitDeviceEventMessage(MRNInstance instance, String eventName, WritableMap data) {
        if (instance == null || instance.getReactInstanceManager() == null) {
            return;
        }
        ReactContext context = instance.getReactInstanceManager().getCurrentReactContext();
        if (context != null && context.hasActiveCatalystInstance()) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
        }
    }
}
