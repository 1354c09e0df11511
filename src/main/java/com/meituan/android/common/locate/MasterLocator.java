package com.meituan.android.common.locate;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device location from the system location service: the newest fix among the enabled
 * providers, or null when there is none or the permission is missing.
 */
public class MasterLocator {
    private final Context context;

    MasterLocator(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public Location getLastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location newest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return newest;
    }
}
