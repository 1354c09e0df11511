package com.meituan.android.common.locate;

/**
 * The address found for a location, as kept by LocationAddressCache.
 */
public class AddressResult {
}
