/*
 * Caches reverse-geocoded address results keyed by approximate location, behind a lazily created
 * singleton. Each stored location is wrapped in a SimpleLoc and kept both in an insertion-ordered
 * list and in a map to its result. Both stores are static and every access goes through
 * synchronized methods. A lookup walks the list for the first tolerance match and then reads the
 * map with that stored key.
 */
package com.meituan.android.common.locate;

import android.location.Location;

import com.meituan.android.common.locate.util.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationAddressCache {

    /**
     * Volatile lets the unlocked first check in getInstance see a fully constructed instance.
     */
    private static volatile LocationAddressCache mInstance;

    private static CopyOnWriteArrayList<SimpleLoc> mLocationsList = new CopyOnWriteArrayList<SimpleLoc>();

    private static Map<SimpleLoc, AddressResult> mLocationsMap = new HashMap<SimpleLoc, AddressResult>();

    private LocationAddressCache() {
    }

    public static LocationAddressCache getInstance() {
        if (mInstance == null) {
            synchronized (LocationAddressCache.class) {
                if (mInstance == null) {
                    mInstance = new LocationAddressCache();
                }
            }
        }
        return mInstance;
    }

    public synchronized void putAddress(Location location, AddressResult addressResult) {
        SimpleLoc simpleLoc = new SimpleLoc(location);
        // An empty list has nothing to compare against, so the location is stored without
        // scanning.
        if (mLocationsList == null || mLocationsList.isEmpty()) {
            mLocationsList.add(simpleLoc);
            mLocationsMap.put(simpleLoc, addressResult);
            return;
        }
        boolean isAdd = true;
        // A new location is skipped when any stored one matches within tolerance, so the first
        // result saved for an area is the one kept.
        for (SimpleLoc v : mLocationsList) {
            if (simpleLoc.equals(v)) {
                isAdd = false;
                break;
            }
        }
        if (isAdd) {
            mLocationsList.add(simpleLoc);
            mLocationsMap.put(simpleLoc, addressResult);
        }
    }

    public synchronized AddressResult getAddress(Location location) {
        SimpleLoc simpleLoc = new SimpleLoc(location);
        // Scans in insertion order and returns the first tolerance match, which need not be the
        // closest.
        for (SimpleLoc v : mLocationsList) {
            if (simpleLoc.equals(v)) {
                try {
                    // SimpleLoc overrides equals but not hashCode, so the map is read with the
                    // stored key v rather than the new probe.
                    return mLocationsMap.get(v);
                } catch (Exception e) {
                    LogUtils.log(LocationAddressCache.class, e);
                    break;
                }
            }
        }
        return null;
    }

    static class SimpleLoc {

        private final double lat;
        private final double lng;
        private final float accuracy;

        public SimpleLoc(Location location) {
            // A null location still yields a usable key, with every field zero and a log line.
            if (location == null) {
                LogUtils.d("LocationAddressCache SimpleLoc location is null!");
                this.lat = 0.0d;
                this.lng = 0.0d;
                this.accuracy = 0.0f;
            } else {
                this.lat = location.getLatitude();
                this.lng = location.getLongitude();
                this.accuracy = location.getAccuracy();
            }
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public float getAccuracy() {
            return accuracy;
        }

        // Locations match when coordinates differ by less than 0.0001 and accuracy by less than 10.
        @Override
        public boolean equals(Object obj) {
            boolean result = false;
            if (obj instanceof SimpleLoc) {
                SimpleLoc sl = (SimpleLoc) obj;
                // Accuracy picks the float overload, so accuracies 15 and 24 match (difference 9)
                // but 15 and 25 do not.
                result = isEquals(this.lat, sl.getLat()) && isEquals(this.lng, sl.getLng())
                        && isEquals(this.accuracy, sl.getAccuracy());
            }
            return result;
        }

        private boolean isEquals(double val1, double val2) {
            // For example, latitudes 31.23000 and 31.23005 differ by 0.00005 and match.
            if (Math.abs(val1 - val2) < 0.0001) {
                return true;
            }
            return false;
        }

        private boolean isEquals(float val1, float val2) {
            if (Math.abs(val1 - val2) < 10) {
                return true;
            }
            return false;
        }

    }

}
