package com.meituan.android.mrn.utils;

/**
 * The build flavor of the SDK. This app is built with the common flavor only (its FlavorPackage adds
 * no modules).
 */
public final class FlavorUtil {

    public enum Flavor {
        common
    }

    private FlavorUtil() {
    }

    public static Flavor getFlavor() {
        return Flavor.common;
    }
}
