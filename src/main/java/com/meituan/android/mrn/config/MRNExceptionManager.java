/*
 * Resolves the exception callback for a bundle or business. Callbacks registered by bundle name
 * take precedence; otherwise the callback for a business name is loaded from ServiceLoader and
 * cached. All methods synchronize on the class, so registration and lookup do not interleave.
 */
package com.meituan.android.mrn.config;

import android.text.TextUtils;

import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MRNExceptionManager {

    private static Map<String, IMRNExceptionCallback> bizExceptionCallbackMap = new HashMap<>();

    private static Map<String, IMRNExceptionCallback> bundleExceptionCallbackMap = new HashMap<>();

    public synchronized static void registerMRNExceptionCallback(String bundleName,
            IMRNExceptionCallback imrnExceptionCallback) {
        if (TextUtils.isEmpty(bundleName) || imrnExceptionCallback == null) {
            return;
        }
        // A second registration for the same bundle replaces the first.
        bundleExceptionCallbackMap.put(bundleName, imrnExceptionCallback);
    }

    public synchronized static void unRegisterMRNExceptionCallback(String bundleName) {
        if (TextUtils.isEmpty(bundleName)) {
            return;
        }
        bundleExceptionCallbackMap.remove(bundleName);
    }

    /**
     * Lookup order is bundle registration, cached business callback, then the first ServiceLoader
     * implementation for bizName. A miss is not cached, so each later call loads again, and before
     * ServiceLoader is initialised the result is null.
     */
    public synchronized static IMRNExceptionCallback getMRNExceptionCallback(String bundleName, String bizName) {
        if (!TextUtils.isEmpty(bundleName) && bundleExceptionCallbackMap.containsKey(bundleName)) {
            return bundleExceptionCallbackMap.get(bundleName);
        }
        if (TextUtils.isEmpty(bizName)) {
            return null;
        }
        if (bizExceptionCallbackMap.containsKey(bizName)) {
            return bizExceptionCallbackMap.get(bizName);
        }
        IMRNExceptionCallback tempCallback = null;
        if (ServiceLoader.isInited()) {
            List<IMRNExceptionCallback> list = ServiceLoader.load(IMRNExceptionCallback.class, bizName);
            if (list != null && list.size() > 0) {
                tempCallback = list.get(0);
                bizExceptionCallbackMap.put(bizName, tempCallback);
            }
        }
        return tempCallback;
    }
}
