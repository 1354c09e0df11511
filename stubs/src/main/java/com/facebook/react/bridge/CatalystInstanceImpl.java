// Stand-in for React Native's catalyst instance. The host has no JavaScript engine: a bundle is read
// whole (so a missing or unreadable bundle fails as it would) and recorded as loaded, and calls into
// JS modules go nowhere. Native modules are kept by name, as the bridge looks them up.
package com.facebook.react.bridge;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CatalystInstanceImpl implements CatalystInstance {
    private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();
    private final List<JSBundleLoader> mJSBundleHasLoaded = new ArrayList<>();
    private volatile boolean mDestroyed;
    private String mSourceURL;
    // told of idle/busy turns of the JS thread; the host runs no JS, so the bridge stays idle
    private final List<NotThreadSafeBridgeIdleDebugListener> mBridgeIdleListeners = new ArrayList<>();

    public CatalystInstanceImpl(Collection<NativeModule> nativeModules) {
        registerAdditionalModules(nativeModules);
    }

    /** Modules are initialised when they join, as the bridge does once its registry is built. */
    public void registerAdditionalModules(Collection<NativeModule> nativeModules) {
        for (NativeModule module : nativeModules) {
            NativeModule existing = mNativeModules.get(module.getName());
            if (existing != null && !module.canOverrideExistingModule()) {
                continue;
            }
            mNativeModules.put(module.getName(), module);
            module.initialize();
        }
    }

    public void runJSBundle(JSBundleLoader loader) {
        mSourceURL = loader.loadScript(this);
        mJSBundleHasLoaded.add(loader);
    }

    public String getSourceURL() {
        return mSourceURL;
    }

    void loadScriptFromAssets(AssetManager assetManager, String assetURL) {
        String path = assetURL.startsWith("assets://") ? assetURL.substring("assets://".length()) : assetURL;
        try (InputStream in = assetManager.open(path)) {
            readAll(in);
        } catch (IOException e) {
            throw new RuntimeException("Unable to load script from asset " + assetURL, e);
        }
    }

    void loadScriptFromFile(String fileName) {
        try (InputStream in = new FileInputStream(new File(fileName))) {
            readAll(in);
        } catch (IOException e) {
            throw new RuntimeException("Unable to load script from file " + fileName, e);
        }
    }

    private static void readAll(InputStream in) throws IOException {
        byte[] buffer = new byte[8192];
        while (in.read(buffer) != -1) {
            // the host runs no JavaScript: reading the script is all the loading there is
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        for (NativeModule module : mNativeModules.values()) {
            if (nativeModuleInterface.isInstance(module)) {
                return (T) module;
            }
        }
        return null;
    }

    @Override
    public NativeModule getNativeModule(String moduleName) {
        return mNativeModules.get(moduleName);
    }

    @Override
    public Collection<NativeModule> getNativeModules() {
        return new ArrayList<>(mNativeModules.values());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class[]{jsInterface},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return null;
                    }
                });
    }

    @Override
    public void addBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {
        mBridgeIdleListeners.add(listener);
    }

    @Override
    public void removeBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {
        mBridgeIdleListeners.remove(listener);
    }

    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }

    @Override
    public void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        for (NativeModule module : mNativeModules.values()) {
            module.onCatalystInstanceDestroy();
        }
    }
}
