/*
 * Keeps a static registry of request listeners from two sources and merges them on lookup.
 * Listeners tied to a component path are stored in per-path lists through register, unRegister and
 * unRegisterAll. A listener picked by instance key is loaded once from ServiceLoader and then
 * cached. getMRNRequestListener returns the path listeners followed by at most one keyed listener.
 * Every public method is static synchronized, so both maps are guarded by the class lock.
 */
package com.meituan.android.mrn.network;

import android.text.TextUtils;

import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MRNRequestListenerManager {
    /**
     * Cache from instance key to the first ServiceLoader result; entries are added on lookup and
     * never removed here.
     */
    private static Map<String, MRNRequestListener> mrnRequestListenerMap = new HashMap<>();
    /**
     * Per-path listener lists, each kept free of duplicates by register.
     */
    private static Map<String, List<MRNRequestListener>> mrnPathRequestListenerMap = new HashMap<>();

    /**
     * 注册以Path划分的拦截器
     *
     * @param path 指定的path
     * @param requestListener 指定的拦截器
     */
    public static synchronized void register(String path, MRNRequestListener requestListener) {
        if (TextUtils.isEmpty(path) || requestListener == null) {
            return;
        }
        List<MRNRequestListener> requestListeners;
        // The first registration for a path creates its list; later ones reuse it.
        if (!mrnPathRequestListenerMap.containsKey(path)) {
            requestListeners = new ArrayList<>();
            mrnPathRequestListenerMap.put(path, requestListeners);
        } else {
            requestListeners = mrnPathRequestListenerMap.get(path);
        }

        // Duplicates are found with equals, so registering the same listener twice for one path
        // stores it once.
        if (requestListeners.contains(requestListener)) {
            return;
        }
        requestListeners.add(requestListener);
    }

    /**
     * 反注册指定path和requestListener对应的拦截器
     *
     * @param path 指定的path
     * @param requestListener 需要反注册的拦截器
     */
    public static synchronized void unRegister(String path, MRNRequestListener requestListener) {
        if (TextUtils.isEmpty(path) || requestListener == null) {
            return;
        }
        List<MRNRequestListener> requestListeners = mrnPathRequestListenerMap.get(path);
        if (requestListeners != null) {
            // Removing the last listener leaves an empty list under the path; only unRegisterAll
            // drops the key.
            requestListeners.remove(requestListener);
        }
    }

    /**
     * 反注册所有path对应的拦截器
     *
     * @param path 指定的path
     */
    public static synchronized void unRegisterAll(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        mrnPathRequestListenerMap.remove(path);
    }

    /**
     * 从mrnRequestListenerMap或者ServiceLoader获取接口拦截的同时， 也从mrnPathRequestListenerMap取出同一path组件的listener
     *
     * @param instanceKey 用于标识byType的接口拦截实现类
     * @param path 组件的path
     * @return MRNRequestListener集合
     */
    public static synchronized List<MRNRequestListener> getMRNRequestListener(String instanceKey, String path) {
        List<MRNRequestListener> result = new ArrayList<>();
        //通过path区分了组件间的接口拦截
        if (!TextUtils.isEmpty(path)) {
            // Scans for the entry whose key equals path and stops at the first match.
            for (Map.Entry<String, List<MRNRequestListener>> entry : mrnPathRequestListenerMap.entrySet()) {
                if (path.equals(entry.getKey())) {
                    if (entry.getValue() != null) {
                        result.addAll(entry.getValue());
                    }
                    break;
                }
            }
        }

        //按instanceKey以byType的方式获取拦截器
        if (TextUtils.isEmpty(instanceKey)) {
            return result;
        }

        if (mrnRequestListenerMap.containsKey(instanceKey)) {
            //直接将instanceKey对应的实例，从mrnRequestListenerMap取出来，添加到list中
            result.add(mrnRequestListenerMap.get(instanceKey));
        } else {
            // If ServiceLoader is not initialised, nothing is added or cached, so a later call
            // retries the load.
            if (ServiceLoader.isInited()) {
                List<MRNRequestListener> requestListeners = ServiceLoader.load(MRNRequestListener.class, instanceKey);
                if (requestListeners != null && requestListeners.size() > 0) {
                    //取第一个实例
                    MRNRequestListener mrnRequestListener = requestListeners.get(0);
                    //通过mrnRequestListenerMap的结构，将key和mrnRequestListener对应起来
                    mrnRequestListenerMap.put(instanceKey, mrnRequestListener);
                    //把mrnRequestListener添加到list当中
                    result.add(mrnRequestListener);
                }
            }
        }

        // Order is path listeners in registration order, then the keyed listener if one was found.
        return result;
    }
}
