package com.meituan.android.common.locate;

import android.location.Location;

import java.io.IOException;

/**
 * Turns a location into the address found there.
 */
public interface GeoCoder {

    /**
     * The address at the location, or null when the server knows none.
     */
    AddressResult getAddress(Location location) throws IOException;
}
