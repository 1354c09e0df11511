/*
 * Abstract source of the current location and city ID, supplied by the host.
 */
package com.meituan.passport.plugins;

import android.location.Location;

/**
 * 位置信息的接入
 */
public abstract class LocationHook {

    public abstract Location getLocation();

    public abstract int getCityId();

}
