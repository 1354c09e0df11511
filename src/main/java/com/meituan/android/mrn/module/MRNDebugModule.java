/*
 * Gives JavaScript a reload command for debug builds. reload finds the pooled MRNInstance whose
 * React context is this module's, then asks its dev support manager to reload the JS bundle on the
 * UI thread. It does nothing without a match, without a manager, or with Environments.DEBUG off.
 */
package com.meituan.android.mrn.module;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.android.mrn.debug.Environments;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstancePool;
import com.meituan.android.mrn.utils.UIThreadUtil;

@ReactModule(name = MRNDebugModule.MODULE_NAME)
public class MRNDebugModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "MRNDebugModule";
    private static final String TAG = MRNDebugModule.class.getSimpleName();

    public MRNDebugModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void reload() {
        MRNInstance instance = getCurrentMRNInstance();
        if (instance == null) {
            return;
        }
        final ReactInstanceManager instanceManager = instance.getReactInstanceManager();
        //仅在DEBUG环境下允许重新加载
        if (instanceManager == null || !Environments.DEBUG) {
            return;
        }

        UIThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The manager is captured as final, so the posted runnable uses the one found at
                // call time.
                instanceManager.getDevSupportManager().handleReloadJS();
            }
        });
    }

    /**
     * 查找当前ReactContext所属的{@link MRNInstance}，找不到或出现异常时返回null
     */
    private MRNInstance getCurrentMRNInstance() {
        try {
            for (MRNInstance instance : MRNInstancePool.getPool().getQueue()) {
                // Any exception, such as from an instance with no current context, ends the search
                // with null even if a later instance would match.
                if (instance.getReactInstanceManager().getCurrentReactContext().equals(getReactApplicationContext())) {
                    return instance;
                }
            }

            return null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
