/*
 * String constants for the http and https scheme names and for the keys under which an intent's
 * package, class, type, action, category, URI and extra data are passed around.
 */
package com.meituan.android.mrn.common;

public class MRNConstants {

    public static final String PROTOCOL_HTTP = "http";
    public static final String PROTOCOL_HTTPS = "https";

    public static final String PACKAGE_NAME = "packageName";
    public static final String CLASS_NAME = "className";

    //Intent
    public static final String TYPE = "type";
    public static final String ACTION = "action";
    public static final String CATEGORY = "category";
    public static final String URI = "uri";
    public static final String EXTRA_URI = "extraUri";
    public static final String EXTRA_ARGS = "extraArgs";
}
