/*
 * Turns instant location fixes into fence status codes delivered through the support Loader; the
 * location itself is never handed out. The inner loader's callback is reposted to FakeMainThread,
 * where onLocationGot tests the fix against the shared fence list and compares the result with the
 * previous in-fence flag. Codes are posted to the main looper because deliverResult drops anything
 * delivered on another thread. Each start resets the state first, so the first fix is reported as
 * FIRST_LOCATE followed by a stay code.
 */
package com.meituan.android.common.locate.geofence;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.geofence.model.GeoShape;
import com.meituan.android.common.locate.util.FakeMainThread;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

/**
 * it will deliver a status code to indict whether the location is enter/leave the
 * fence,but it will not deliver a location!
 *
 */
public class GeoFenceLoader extends Loader<Integer> {

    /**
     * 定位成功且匹配到相关围栏时，用户回调的状态值
     */
    public static final int STATUS_FIRST_LOCATE = 0;    // 首次定位，传递状态码
    /**
     * Chosen by comparing the current fix's fence test with state_isInFence from the previous fix.
     */
    public static final int STATUS_ENTER_FENCE = 1;     // 进入围栏
    public static final int STATUS_LEAVE_FENCE = 2;     // 离开围栏
    public static final int STATUS_STAY_IN = 3;         // 停留在围栏内
    public static final int STATUS_STAY_OUT = 4;        // 在围栏外
    private Loader<Location> instantLocationLoader;
    private Context context;
    /**
     * The same object the builder holds, so fence changes made through either one act on one list.
     */
    private GeoFenceLoaderBuilder.GeoFenceOption mOption;
    // this handler is just for thread switch
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * geofence state
     */
    private boolean state_isFirstLocate = false;
    private boolean state_isInFence = false;

    GeoFenceLoader(final Context context, LocationLoaderFactory factory, GeoFenceLoaderBuilder.GeoFenceOption option) {
        super(context);
        this.context = context;
        mOption = option;
        if (option.loadConfig == null) {
            // With a load config, the gps time and distance set on the builder apply to the
            // instant loader.
            instantLocationLoader = factory.createLocationLoader(context, LocationLoaderFactory.LoadStrategy.instant);
        } else {
            instantLocationLoader = factory.createLocationLoader(context, LocationLoaderFactory.LoadStrategy.instant, option.loadConfig);
        }
        instantLocationLoader.registerListener(0, new OnLoadCompleteListener<Location>() {
            @Override
            public void onLoadComplete(Loader<Location> loader, final Location location) {
                FakeMainThread.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        onLocationGot(location);
                    }
                });
            }
        });
    }

    private void onLocationGot(Location location) {
        // Null fixes and fixes failing isValidLatLon are dropped without changing state or
        // delivering anything.
        if (location == null || !LocationUtils.isValidLatLon(location)) {
            return;
        }

        //from gps need transform coordinate
        if (location.getProvider().equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
            // Fixes from the GPS provider are converted in place with gps2Mars before the fence
            // test; fixes from other providers are tested as received.
            double[] ll = LocationUtils.gps2Mars(new double[]{location.getLatitude(),
                    location.getLongitude()});
            location.setLatitude(ll[0]);
            location.setLongitude(ll[1]);
        }

        final boolean isValidLocation = false;
        final boolean isInFenceList = isPointInFenceList(location, isValidLocation);
        // On the first fix after a start, FIRST_LOCATE is sent, then STAY_IN or STAY_OUT, never
        // ENTER or LEAVE.
        if (state_isFirstLocate) {
            deliverResultWrapper(STATUS_FIRST_LOCATE);
            if (isInFenceList) {
                deliverResultWrapper(STATUS_STAY_IN);
            } else if (!isInFenceList) {
                deliverResultWrapper(STATUS_STAY_OUT);
            }
        } else {
            // Example: previous fix outside (false), current fix inside (true) gives ENTER_FENCE;
            // the reverse gives LEAVE_FENCE.
            if (isInFenceList && !state_isInFence) {
                deliverResultWrapper(STATUS_ENTER_FENCE);
            } else if (!isInFenceList && state_isInFence) {
                deliverResultWrapper(STATUS_LEAVE_FENCE);
            } else if (isInFenceList && state_isInFence) {
                deliverResultWrapper(STATUS_STAY_IN);
            } else if (!isInFenceList && !state_isInFence) {
                deliverResultWrapper(STATUS_STAY_OUT);
            }
        }
        //we send the pending intent if we should
        if (mOption.pendingIntent != null) {
            boolean shouldSendIntent = false;

            // Fires only on a transition that matches the mask. Because initState leaves
            // state_isInFence false, a first fix inside a fence counts as entering here, even
            // though the callback receives FIRST_LOCATE and STAY_IN.
            if ((isInFenceList && !state_isInFence) && isEventInterest(GeoFenceLoaderBuilder.FENCE_EVENT_IN)) {
                // in
                shouldSendIntent = true;
            } else if ((!isInFenceList && state_isInFence) && isEventInterest(GeoFenceLoaderBuilder.FENCE_EVENT_OUT)) {
                // out
                shouldSendIntent = true;
            }

            if (shouldSendIntent) {
                try {
                    mOption.pendingIntent.send();
                } catch (Throwable e) {
                    LogUtils.log(getClass(), e);
                }
            }
        }
        // Updated last so the checks above compare against the previous fix.
        state_isInFence = isInFenceList;
        state_isFirstLocate = false;
    }

    private final boolean isEventInterest(int event) {
        // Bit test: eventType 3 matches both 1 and 2, while eventType 2 & 1 is 0, so IN is not of
        // interest.
        return (mOption.eventType & event) == event;
    }

    private void deliverResultWrapper(final int statusType) {
        // Each code is posted separately and in order, so FIRST_LOCATE arrives before its stay
        // code.
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                GeoFenceLoader.this.deliverResult(statusType);
            }
        });
    }

    private void initState() {
        state_isFirstLocate = true;
        state_isInFence = false;
    }

    private boolean isPointInFenceList(Location location, boolean validByRegister) {
        for (GeoShape shape : mOption.fenceList) {
            if (shape.isInFence(location, validByRegister)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param shape a geo shape which location within
     * @throws IllegalArgumentException if add a null shape or the fence list is full
     */
    public void addGeoFence(GeoShape shape) throws IllegalArgumentException {
        // The shared option skips a shape equal to one already listed or whose isValid is false,
        // and throws on null or when ten fences are stored.
        mOption.addGeoFence(shape);
    }

    /**
     * remove a geoshape from the fence list
     *
     * @param shape which will be removed
     */
    public void removeGeoFence(GeoShape shape) {
        // Removes the first entry that is the same object or equal; null or no match leaves the
        // list unchanged.
        mOption.removeGeoFence(shape);
    }

    @Override
    public void deliverResult(Integer state) {
        // Results from other threads are dropped silently, so deliverResultWrapper is used;
        // listener exceptions are logged.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            try {
                super.deliverResult(state);
            } catch (Throwable e) {
                LogUtils.log(getClass(), e);
            }
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Reset before the inner loader starts, so its first fix is treated as a first locate.
        initState();
        instantLocationLoader.startLoading();
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        instantLocationLoader.stopLoading();
    }
}
