/*
 * Lets JavaScript switch the hosting screen between its loading view and its root view. Both
 * bridge methods post to the UI thread and act only when the current activity implements
 * IMRNScene; otherwise the call does nothing. getCurrentMRNInstance scans the instance pool for
 * the instance whose current React context equals this module's context.
 */
package com.meituan.android.mrn.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.android.mrn.container.IMRNScene;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstancePool;

/**
 * MRN容器的一些简单的相关控制：{@link #startLoading()}和{@link #stopLoading()}
 *
 * @see IMRNScene
 */
@ReactModule(name = MRNContainerControlModule.MODULE_NAME)
public class MRNContainerControlModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "MRNContainerControl";
    private static final String TAG = MRNContainerControlModule.class.getSimpleName();

    public MRNContainerControlModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void stopLoading() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity is checked when the runnable executes on the UI thread, so the
                // activity current then is used, not the one current at call time.
                if (getCurrentActivity() != null && (getCurrentActivity() instanceof IMRNScene)) {
                    ((IMRNScene) getCurrentActivity()).showRootView();
                }
            }
        });
    }

    @ReactMethod
    public void startLoading() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getCurrentActivity() != null && (getCurrentActivity() instanceof IMRNScene)) {
                    ((IMRNScene) getCurrentActivity()).showLoadingView();
                }
            }
        });
    }

    /**
     * 查找当前ReactContext所属的{@link MRNInstance}，找不到或出现异常时返回null
     */
    private MRNInstance getCurrentMRNInstance() {
        try {
            for (MRNInstance instance : MRNInstancePool.getPool().getQueue()) {
                // A pooled instance with no manager or context throws here, and the catch turns
                // that into null for the whole lookup instead of skipping that one instance.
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
