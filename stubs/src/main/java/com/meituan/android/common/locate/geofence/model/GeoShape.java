// Stand-in for the location SDK's geofence shape (com.meituan.android.common.locate.geofence.model): a region
// that tells whether a location lies in it.
package com.meituan.android.common.locate.geofence.model;

import android.location.Location;

public abstract class GeoShape {
    /** Whether the region is well formed; only such regions are kept as fences. */
    public abstract boolean isValid();

    public abstract boolean isInFence(Location location, boolean validByRegister);
}
