/*
 * Holds one process-wide LocationLoaderFactory, built lazily on the first request or injected
 * through the setter.
 */
package com.sankuai.movie.map.base;

import android.content.Context;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.LocationLoaderFactoryImpl;
import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MasterLocatorFactoryImpl;

import org.apache.http.impl.client.DefaultHttpClient;

public class DrareVelMapConfig {
	private static LocationLoaderFactory locationLoaderFactory;

	public static LocationLoaderFactory getLocationLoaderFactory(Context context){
		// Built only once: a new DefaultHttpClient feeds a MasterLocator from
		// MasterLocatorFactoryImpl, which backs the LocationLoaderFactoryImpl. Later calls ignore
		// their context and return the cached factory.
		if (locationLoaderFactory == null) {
			DefaultHttpClient client = new DefaultHttpClient();
			MasterLocatorFactoryImpl factory = new MasterLocatorFactoryImpl();
			MasterLocator masterLocator = factory.createMasterLocator(context, client);
		    locationLoaderFactory = new LocationLoaderFactoryImpl(masterLocator);
		}
		return locationLoaderFactory;
	}

	public static void setLocationLoaderFactory(
			LocationLoaderFactory locationLoaderFactory) {
		// Replaces the cached factory for all later callers; passing null makes the next get
		// rebuild the default.
		DrareVelMapConfig.locationLoaderFactory = locationLoaderFactory;
	}
}
