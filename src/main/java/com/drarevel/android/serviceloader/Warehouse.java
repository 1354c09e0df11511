/*
 * Holds the process-wide cache behind the service loader: one map from service interface to
 * implementation class, and one from interface to instances keyed by name. Every read and write
 * takes the same lock, so the two maps change together.
 */
package com.drarevel.android.serviceloader;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked") final class Warehouse {

	private static final Object lock = new Object();
	private static Map<Class<? extends IProvider>, Class<? extends IProvider>> implProviderClassDefine = new HashMap<>();
	/**
	 * Inner maps use the given name as key, or Warehouse.class when the name is null or empty, so
	 * null and empty names share one default slot.
	 */
	private static Map<Class<? extends IProvider>, Map<Object, IProvider>> instanceCacheMap = new HashMap<>();

	static Class<? extends IProvider> findImplClassInCache(Class<? extends IProvider> serviceInterface) {
		synchronized (lock) {
			return implProviderClassDefine.get(serviceInterface);
		}
	}

	static void insertImplClass(Class<? extends IProvider> serviceInterface, Class<? extends IProvider> serviceProvider) {
		synchronized (lock) {
			implProviderClassDefine.put(serviceInterface, serviceProvider);
		}
	}

	static <T extends IProvider> void insertImplInstance(Class<? extends IProvider> serviceInterface, T serviceProvider, String serviceName) {
		synchronized (lock) {
			// Recording the instance's class here means a later lookup for the interface takes the
			// cached-class path; the last write wins.
			implProviderClassDefine.put(serviceInterface, serviceProvider.getClass());
			Object key = serviceName;
			if (TextUtils.isEmpty(serviceName)) {
				key = Warehouse.class;
			}
			if (!instanceCacheMap.containsKey(serviceInterface)) {
				Map<Object, IProvider> map = new HashMap<>();
				map.put(key, serviceProvider);
				instanceCacheMap.put(serviceInterface, map);
			} else {
				Map<Object, IProvider> map = instanceCacheMap.get(serviceInterface);
				map.put(key, serviceProvider);
			}
		}
	}

	static IProvider findInstanceByClass(Class<? extends IProvider> serviceInterface, String serviceName) {
		synchronized (lock) {
			Object key = serviceName;
			if (TextUtils.isEmpty(serviceName)) {
				key = Warehouse.class;
			}
			if (instanceCacheMap.containsKey(serviceInterface) && instanceCacheMap.get(serviceInterface).containsKey(key)) {
				return instanceCacheMap.get(serviceInterface).get(key);
			} else {
				return null;
			}
		}
	}
}
