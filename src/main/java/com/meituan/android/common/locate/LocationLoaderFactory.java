package com.meituan.android.common.locate;

import android.content.Context;
import android.location.Location;
import android.support.v4.content.Loader;

/**
 * Creates loaders that deliver the device location.
 */
public interface LocationLoaderFactory {

    enum LoadStrategy {
        /** a fresh fix */
        refresh,
        /** whatever fix is at hand at once */
        instant
    }

    Loader<Location> createLocationLoader(Context context, LoadStrategy strategy);

    /** With settings for the GPS requests; a factory that makes none ignores them. */
    default Loader<Location> createLocationLoader(Context context, LoadStrategy strategy, LoadConfig config) {
        return createLocationLoader(context, strategy);
    }
}
