/*
 * A React Native bridge module that lets JavaScript query and toggle developer-support features,
 * with each call keyed by a reactTag that names an MRN instance. The tag is looked up in
 * MRNInstancePool, then resolved to the instance's ReactInstanceManager, its DevSupportManager
 * and, for some getters, its DeveloperSettings. If any link in that chain is null, the promise is
 * rejected with "NULL_POINTER". Setters post their change to the UI queue thread, while getters
 * read on the calling thread. The deprecated methods ignore the tag and go to the global
 * MRNDownGrade or Environments state instead.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.debug.interfaces.DeveloperSettings;
import com.meituan.android.mrn.debug.Environments;
import com.meituan.android.mrn.debug.websocket.MRNDebuggerPanelManager;
import com.meituan.android.mrn.downgrade.MRNDownGrade;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstancePool;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class DeveloperSettingsModule extends ReactContextBaseJavaModule {
    /**
     * getName returns this string, and JavaScript finds the module under this name.
     */
    public static final String MODULE_NAME = "DeveloperSettingsModule";

    public DeveloperSettingsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Exports fixed storage-key strings to JavaScript as constants. No method in this class
        // reads any of them, so they matter only to code that stores or reads values under the
        // same keys.
        Map<String, Object> constants = new HashMap<>();
        constants.put("STORAGE_KEY_REMOTE_JS_DEBUG", "remote_js_debug");
        constants.put("STORAGE_KEY_FPS_DEBUG", "fps_debug");
        constants.put("STORAGE_KEY_INSPECTOR_DEBUG", "inspector_debug");
        constants.put("STORAGE_KEY_DOWNGRADE", "mrn_downgrade_on_debug_environment");
        constants.put("STORAGE_KEY_DEBUG_KIT", "mrn_debug_kit");
        constants.put("STORAGE_KEY_FMP_DEBUG", "mrn_fmp_debug");
        constants.put("STORAGE_KEY_GLOBAL_BUNDLE_DEBUG_HOST_ENABLED", "global_bundle_debug_host_enabled");
        constants.put("STORAGE_KEY_SPECIFIC_BUNDLE_DEBUG_HOST_ENABLED", "specific_bundle_debug_host_enabled");
        constants.put("STORAGE_KEY_GLOBAL_BUNDLE_DEBUG_HOST", "global_bundle_debug_host");
        constants.put("STORAGE_KEY_SERVER_HOST", "debug_http_host");
        return constants;
    }

    @ReactMethod
    public void setDevSupportEnabled(String reactTag, final boolean enable, final Promise promise) {
        try {
            // Returns null when the tag matches no pooled instance or when that instance has no
            // manager, which the check below turns into a rejection.
            final DevSupportManager devSupportManager = getDevSupportManager(reactTag);
            if (devSupportManager == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            // Compares first so an unchanged state skips the UI-thread round trip. For example,
            // enable=true while support is already on resolves true at once and posts nothing.
            if (devSupportManager.getDevSupportEnabled() != enable) {
                // The promise is resolved inside the runnable, so JavaScript sees completion only
                // after the toggle has run. The catch below covers only the lookup and the
                // posting, because the runnable runs later on the UI queue thread.
                getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                    @Override
                    public void run() {
                        devSupportManager.setDevSupportEnabled(enable);
                        promise.resolve(true);
                    }
                });

            } else {
                // Already in the requested state
                promise.resolve(true);
            }
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void isDevSupportEnabled(String reactTag, final Promise promise) {
        try {
            final DevSupportManager devSupportManager = getDevSupportManager(reactTag);
            if (devSupportManager == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            // Read directly on the calling thread, with no hop to the UI queue.
            boolean enable = devSupportManager.getDevSupportEnabled();
            promise.resolve(enable);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void reloadJS(String reactTag, final Promise promise) {
        try {
            final DevSupportManager devSupportManager = getDevSupportManager(reactTag);
            if (devSupportManager == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            // Dev support is switched on before the reload is requested, the same order each
            // setter below uses before its own toggle.
            getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                @Override
                public void run() {
                    devSupportManager.setDevSupportEnabled(true);
                    devSupportManager.handleReloadJS();
                }
            });

            // Resolves right after posting, so true means only that the reload was scheduled, not
            // that it has finished.
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void setRemoteJSDebugEnabled(final String reactTag, final boolean enable, final Promise promise) {
        try {
            final DevSupportManager devSupportManager = getDevSupportManager(reactTag);
            if (devSupportManager == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                @Override
                public void run() {
                    devSupportManager.setDevSupportEnabled(true);
                    devSupportManager.toggleRemoteJSDebug(enable);
                    promise.resolve(true);
                    // After the toggle, the debugger panel for this tag is given the same flag,
                    // still on the UI queue thread.
                    MRNDebuggerPanelManager.setRNDebuggerEnabled(enable, getReactApplicationContext(), reactTag);
                }
            });
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void isRemoteJSDebugEnabled(String reactTag, final Promise promise) {
        try {
            // Unlike the setters, this reads through DeveloperSettings, which is null if any link
            // from tag to settings is missing.
            final DeveloperSettings developerSettings = getDeveloperSettings(reactTag);
            if (developerSettings == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            boolean isDebug = developerSettings.isRemoteJSDebugEnabled();
            // Even this query has a side effect: it pushes the stored remote-debug flag to the
            // debugger panel, so calling it also brings the panel into line with the settings.
            MRNDebuggerPanelManager.setRNDebuggerEnabled(isDebug, getReactApplicationContext(), reactTag);
            promise.resolve(isDebug);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void setFpsDebugEnabled(String reactTag, final boolean enable, final Promise promise) {
        try {
            final DevSupportManager devSupportManager = getDevSupportManager(reactTag);
            if (devSupportManager == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                @Override
                public void run() {
                    devSupportManager.setDevSupportEnabled(true);
                    // FPS debugging maps to the performance monitor toggle, after dev support has
                    // been forced on.
                    devSupportManager.togglePerfMonitor(enable);
                    promise.resolve(true);
                }
            });
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void isFpsDebugEnabled(String reactTag, Promise promise) {
        try {
            DeveloperSettings developerSettings = getDeveloperSettings(reactTag);
            if (developerSettings == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            boolean isDebug = developerSettings.isFpsDebugEnabled();
            promise.resolve(isDebug);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void setElementInspectorEnabled(String reactTag, final boolean enable, final Promise promise) {
        try {
            final DevSupportManager devSupportManager = getDevSupportManager(reactTag);
            if (devSupportManager == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                @Override
                public void run() {
                    devSupportManager.setDevSupportEnabled(true);
                    // The element inspector toggle follows the same order, first enabling dev
                    // support and then resolving true from the UI queue thread.
                    devSupportManager.toggleElementInspector(enable);
                    promise.resolve(true);
                }
            });
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void isElementInspectorEnabled(String reactTag, Promise promise) {
        try {
            DeveloperSettings developerSettings = getDeveloperSettings(reactTag);
            if (developerSettings == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            boolean isDebug = developerSettings.isElementInspectorEnabled();
            promise.resolve(isDebug);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * 已废弃
     */
    @Deprecated
    @ReactMethod
    public void setDownGradeOnDebugEnv(boolean enabled, final Promise promise) {
        try {
            // Takes no reactTag, so the flag is set on the shared MRNDownGrade instance and
            // affects every instance, not just one.
            MRNDownGrade.getShareInstance().setDownGradeOnDebugEnv(enabled);
            promise.resolve(true);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }

    }

    /**
     * 已废弃
     */
    @Deprecated
    @ReactMethod
    public void isDownGradeOnDebugEnv(Promise promise) {
        try {
            promise.resolve(MRNDownGrade.getShareInstance().isDownGradeOnDebugEnv());
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * 该方法废弃
     */
    @Deprecated
    @ReactMethod
    public void setDebugKitEnable(boolean enabled, final Promise promise) {
        try {
            // Stored through Environments against the application context rather than any single
            // MRN instance.
            Environments.setDebugkitEnable(getReactApplicationContext(), enabled);
            promise.resolve(true);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }

    }

    /**
     * 该方法废弃
     */
    @Deprecated
    @ReactMethod
    public void isDebugKitEnable(Promise promise) {
        try {
            promise.resolve(Environments.isDebugkitEnable(getReactApplicationContext()));
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Public and static, so a tag can be resolved without a module instance. Returns null when the
     * pool holds no instance with that id.
     */
    public static ReactInstanceManager getReactInstanceManager(String reactTag) {
        MRNInstance mrnInstance = MRNInstancePool.getPool().getInstanceById(reactTag);
        if (mrnInstance == null) {
            return null;
        }

        return mrnInstance.getReactInstanceManager();
    }

    /**
     * Each step passes a null on, so a caller needs only one null check on the result.
     */
    public static DevSupportManager getDevSupportManager(String reactTag) {
        ReactInstanceManager manager = getReactInstanceManager(reactTag);
        if (manager == null) {
            return null;
        }
        return manager.getDevSupportManager();
    }

    @Nullable
    private static DeveloperSettings getDeveloperSettings(String reactTag) {
        DevSupportManager devSupportManager = getDevSupportManager(reactTag);
        if (devSupportManager == null) {
            return null;
        }
        return devSupportManager.getDevSettings();
    }
}
