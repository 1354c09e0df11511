package com.meituan.android.common.locate;

import android.content.Context;
import android.location.Location;
import android.support.v4.content.Loader;

/**
 * Loaders over a MasterLocator: each start delivers the device's newest fix (null when there is
 * none).
 */
public class LocationLoaderFactoryImpl implements LocationLoaderFactory {
    private final MasterLocator masterLocator;

    public LocationLoaderFactoryImpl(MasterLocator masterLocator) {
        this.masterLocator = masterLocator;
    }

    @Override
    public Loader<Location> createLocationLoader(Context context, LoadStrategy strategy) {
        return new Loader<Location>(context) {
            @Override
            protected void onStartLoading() {
                deliverResult(masterLocator.getLastKnownLocation());
            }

            @Override
            protected void onForceLoad() {
                deliverResult(masterLocator.getLastKnownLocation());
            }
        };
    }
}
