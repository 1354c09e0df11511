package com.meituan.android.common.locate;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.Loader;

/**
 * Loaders over a MasterLocator: each start asks for the device's newest fix and delivers it (null
 * when there is none) once the caller's turn on the main thread is over, as a location answer
 * comes later than the request.
 */
public class LocationLoaderFactoryImpl implements LocationLoaderFactory {
    private final MasterLocator masterLocator;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LocationLoaderFactoryImpl(MasterLocator masterLocator) {
        this.masterLocator = masterLocator;
    }

    @Override
    public Loader<Location> createLocationLoader(Context context, LoadStrategy strategy) {
        return new Loader<Location>(context) {
            @Override
            protected void onStartLoading() {
                forceLoad();
            }

            @Override
            protected void onForceLoad() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isStarted()) {
                            deliverResult(masterLocator.getLastKnownLocation());
                        }
                    }
                });
            }
        };
    }
}
