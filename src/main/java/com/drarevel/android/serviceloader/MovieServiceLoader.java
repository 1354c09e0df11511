/*
 * Resolves service interfaces to implementations named in a packaged config, and caches them. Each
 * getService overload funnels into the private four-argument one, which first asks Warehouse for a
 * cached implementation class. On a miss, _MovieServiceLoader builds an instance from the config;
 * on a hit, the instance cached under the name is reused, or one is built from the class. Every
 * failure inside turns into a null return rather than an exception.
 */
package com.drarevel.android.serviceloader;

import android.content.Context;

public final class MovieServiceLoader {

	private MovieServiceLoader() {
		// Blocks instantiation, even by reflection.
		throw new UnsupportedOperationException();
	}

	/**
	 * Sync init this service loader, not must call
	 *
	 * @param context context
	 */
	public static void init(Context context) {
		_MovieServiceLoader.init(context);
	}

	/**
	 * Get concrete interface implement instance
	 *
	 * @param context          context
	 * @param serviceInterface service interface
	 * @return concrete implement instance
	 */
	public static <I extends IProvider, R extends I> R getService(Context context, Class<I> serviceInterface, String serviceName) {
		return getService(context, serviceInterface, serviceName, false);
	}

	public static <I extends IProvider, R extends I> R getService(Context context, Class<I> serviceInterface) {
		return getService(context, serviceInterface, null, false);
	}

	/**
	 * When onlyHasClass is true, only the implementation class is cached, so later calls get a
	 * fresh instance each time.
	 */
	public static <I extends IProvider, R extends I> R getService(Context context, Class<I> serviceInterface, boolean onlyHasClass) {
		return getService(context, serviceInterface, null, onlyHasClass);
	}

	private static <I extends IProvider, R extends I> R getService(Context context, Class<I> serviceInterface, String serviceName, boolean onlyHasClass) {
		Class implClazz = Warehouse.findImplClassInCache(serviceInterface);
		if (implClazz == null) {
			IProvider serviceProvider = generateServiceImpl(context, serviceInterface, serviceName);
			if (serviceProvider != null) {
				if (onlyHasClass) {
					Warehouse.insertImplClass(serviceInterface, serviceProvider.getClass());
				} else {
					Warehouse.insertImplInstance(serviceInterface, serviceProvider, serviceName);
				}
				return (R) serviceProvider;
			}
			return null;
		}

		// With a cached class and onlyHasClass set, a new instance is built and initialised with
		// the caller's context on every call, and it is never cached.
		if (onlyHasClass) {
			return (R) generateServiceImplByClass(context, implClazz, serviceName);
		}

		IProvider serviceProvider = Warehouse.findInstanceByClass(serviceInterface, serviceName);
		if (serviceProvider == null) {
			serviceProvider = generateServiceImplByClass(context, implClazz, serviceName);
		} else {
			return (R) serviceProvider;
		}

		if (serviceProvider != null) {
			Warehouse.insertImplInstance(serviceInterface, serviceProvider, serviceName);
			return (R) serviceProvider;
		}
		return null;
	}

	private static IProvider generateServiceImplByClass(Context context, Class<? extends IProvider> implClass, String old) {
		try {
			IProvider serviceProvider = implClass.newInstance();
			serviceProvider.init(context);
			return serviceProvider;
		} catch (Throwable e) {
			return null;
		}
	}

	private static IProvider generateServiceImpl(Context context, Class<? extends IProvider> serviceInterface, String old) {
		try {
			IProvider serviceProvider = _MovieServiceLoader.load(context, serviceInterface);
			// A null from load makes this call throw, and the catch turns that into null; the
			// instance is initialised with the application context when a context is given.
			serviceProvider.init(context == null ? null : context.getApplicationContext());
			return serviceProvider;
		} catch (Throwable e) {
			return null;
		}
	}

	public static void initAsync(Context context) {
	}

}
