package com.meituan.android.common.locate.geofence;

import android.app.PendingIntent;
import android.content.Context;

import com.meituan.android.common.locate.LoadConfig;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.geofence.model.GeoShape;
import com.meituan.android.common.locate.loader.LoadConfigImpl;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * use this class to create a {@link GeoFenceLoader} instance
 */
public class GeoFenceLoaderBuilder {

    public static final int FENCE_EVENT_IN = 1;
    public static final int FENCE_EVENT_OUT = 2;
    /**
     * addGeoFence throws once the list already holds this many shapes.
     */
    private static final int GEOFENCE_COUNT_MAX_LIMIT = 10;
    private GeoFenceOption mFenceOption;
    private Context context;
    public LocationLoaderFactory locationLoaderFactory;

    public GeoFenceLoaderBuilder(Context context, LocationLoaderFactory factory) throws IllegalArgumentException {
        if (context == null || factory == null) {
            throw new IllegalArgumentException("null argument");
        }
        this.context = context;
        locationLoaderFactory = factory;
        mFenceOption = new GeoFenceOption();
    }

    /**
     * @param shape a geo shape which location within
     * @return this
     * @throws java.lang.IllegalArgumentException if the shape is null or the fence list is full
     */
    public GeoFenceLoaderBuilder addGeoFence(GeoShape shape) throws IllegalArgumentException {
        mFenceOption.addGeoFence(shape);
        return this;
    }

    /**
     * remove a geoshape from the fence list
     *
     * @param shape which will be removed
     */
    public GeoFenceLoaderBuilder removeGeoFence(GeoShape shape) {
        mFenceOption.removeGeoFence(shape);
        return this;
    }

    /**
     * clear all geoShape in the list
     *
     * @return this
     */
    public GeoFenceLoaderBuilder clearAllGeoFence() {
        mFenceOption.clearAllGeoFence();
        return this;
    }

    /**
     * @throws java.lang.IllegalArgumentException if time is not positive
     */
    public GeoFenceLoaderBuilder setGpsIntervalTime(long time) throws IllegalArgumentException {
        if (time <= 0) {
            throw new IllegalArgumentException("illegal gps argument");
        }
        // Stored as a string in loadConfig, which GeoFenceLoader passes to the factory.
        mFenceOption.loadConfig.set("gpsMinTime", String.valueOf(time));
        return this;
    }

    /**
     * @throws java.lang.IllegalArgumentException if distance is not positive
     */
    public GeoFenceLoaderBuilder setGpsMinDistantce(long distance) throws IllegalArgumentException {
        if (distance <= 0) {
            throw new IllegalArgumentException("illegal gps argument");
        }
        mFenceOption.loadConfig.set("gpsMinDistance", String.valueOf(distance));
        return this;
    }

    /**
     * registers a pending intent which is sent when the fence state changes in a way the event mask is interested in.
     * 关于触发规则，请看{@link GeoFenceLoader}
     *
     * @param interest pending intent to send
     * @param event mask of FENCE_EVENT_IN and FENCE_EVENT_OUT which should trigger the pending action
     * @return this
     * @throws java.lang.IllegalArgumentException if there is no event type interested or pendingIntent is null
     */
    public GeoFenceLoaderBuilder setInterestPendingIntent(PendingIntent interest, int event) throws IllegalArgumentException {
        // event must be 1, 2 or 3, meaning IN, OUT or both. Zero and values above 3 are rejected.
        if (interest == null || event < FENCE_EVENT_IN || event > (FENCE_EVENT_IN | FENCE_EVENT_OUT)) {
            throw new IllegalArgumentException("illegal argument");
        }
        mFenceOption.eventType = event;
        mFenceOption.pendingIntent = interest;
        return this;
    }

    /**
     * @throws java.lang.IllegalArgumentException if no fence was added or an argument is missing
     */
    public GeoFenceLoader build() throws IllegalArgumentException {
        // checkValid needs at least one stored fence. Invalid shapes were never stored, so they
        // don't count.
        if (!mFenceOption.checkValid() || context == null || locationLoaderFactory == null || mFenceOption == null) {
            throw new IllegalArgumentException("illegal argument build");
        }
        // The loader keeps this same option object, not a copy. Fences added or removed later
        // through the builder or the loader change the same list.
        GeoFenceLoader loader = new GeoFenceLoader(context, locationLoaderFactory, mFenceOption);
        return loader;
    }

    static class GeoFenceOption {
        public PendingIntent pendingIntent;
        /**
         * only valid fence regions are stored
         */
        public ArrayList<GeoShape> fenceList = new ArrayList<>();
        public LoadConfig loadConfig = new LoadConfigImpl();
        /**
         * eventType is mask bit
         */
        public int eventType = 0;

        public boolean checkValid() {
            return fenceList.size() > 0;
        }

        public synchronized void addGeoFence(GeoShape shape) throws IllegalArgumentException {
            if (shape == null) {
                throw new IllegalArgumentException("null argument");
            }
            // The size limit is checked before the duplicate and validity checks, so a full list
            // throws even for a shape already present.
            if (fenceList.size() >= GEOFENCE_COUNT_MAX_LIMIT) {
                throw new IllegalArgumentException("too much fence in the list");
            }
            //we will verify whether this shape has been added or not
            for (GeoShape shape0 : fenceList) {
                // A shape equal to one already in the list is silently skipped.
                if (shape0.equals(shape)) {
                    return;
                }
            }
            // Invalid shapes are dropped without an error.
            if (shape.isValid()) {
                fenceList.add(shape);
            }
        }

        public synchronized void clearAllGeoFence() {
            fenceList.clear();
        }

        /**
         * Removes only the first match, by identity or equals. A null shape does nothing.
         */
        public synchronized void removeGeoFence(GeoShape shape) {
            if (shape == null) {
                return;
            }
            Iterator<GeoShape> it = fenceList.iterator();
            if (it == null) {
                return;
            }
            while (it.hasNext()) {
                GeoShape shape0 = it.next();
                if (shape0 == shape || shape0.equals(shape)) {
                    it.remove();
                    return;
                }
            }
        }
    }
}
