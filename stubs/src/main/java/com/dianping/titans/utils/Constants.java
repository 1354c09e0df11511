/*
 * Stand-in for Titans' constants: the offline bundle server's address (the stand-in server when the
 * pipi.api.server setting is given).
 */
package com.dianping.titans.utils;

public class Constants {
    public static final String BUNDLE_URL = System.getProperty("pipi.api.server", "https://knb.example/")
            .replaceFirst("/*$", "/") + "knb/bundles/v2";
}
