/*
 * Maps a stored environment name to an assets prefix path and an update-check base URL. The name
 * is kept in MRNCIPStorageCenter under one key and defaults to product. Setting it rewrites that
 * key and then calls setCheckUpdateService on the shared updater. Unknown names fall through to
 * product behaviour in both lookups.
 */
package com.meituan.android.mrn.engine;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.common.ReactCIPStorageCenter;
import com.meituan.android.mrn.common.MRNCIPStorageCenter;
import com.meituan.android.mrn.update.MRNUpdater;

import java.util.Locale;

public class MRNBundleEnvironment {

    private static final String MRN_CHECK_UPDATE_ENVIRONMENT = "mrn-mrn_check_update_environment";

    private static final String RELEASE_CHECK_UPDATE_BASE_URL = "https://api.vendor.example/";
    private static final String STAGING_CHECK_UPDATE_BASE_URL = "http://api-staging.vendor.example/";
    private static final String TEST_CHECK_UPDATE_BASE_URL = "http://api-test.vendor.example/";


    private static final String ASSETS_PREFIX_PATH_TEST = "test/";
    private static final String ASSETS_PREFIX_PATH_STAGING = "staging/";
    private static final String ASSETS_PREFIX_PATH_PRODUCT = "";

    private static final String MRN_PRODUCT_ENVIRONMENT = "product";
    private static final String MRN_STAGING_ENVIRONMENT = "staging";
    private static final String MRN_TEST_ENVIRONMENT = "test";
    private static final String MRN_LOCAL_SERVER_ENVIRONMENT = "localServer";

    private static final String KEY_SERVER_HOST = "debug_http_host";
    private static final String SERVER_HOST_DEFAULT = "127.0.0.1:8081";

    /**
     * Example: test gives "test/", staging gives "staging/", and product, localServer or any other
     * value gives the empty prefix.
     */
    public static String getBundleEnvPrefixPath(Context context) {
        String environment = getCurrentMrnEnvironment(context);
        String assetsEnvPrefixPath = ASSETS_PREFIX_PATH_PRODUCT;
        // A switch on a null string throws NullPointerException, so this relies on
        // getCurrentMrnEnvironment returning a non-null name.
        switch (environment) {
            case MRN_TEST_ENVIRONMENT:
                assetsEnvPrefixPath = ASSETS_PREFIX_PATH_TEST;
                break;
            case MRN_STAGING_ENVIRONMENT:
                assetsEnvPrefixPath = ASSETS_PREFIX_PATH_STAGING;
                break;
            case MRN_PRODUCT_ENVIRONMENT:
            default:
                assetsEnvPrefixPath = ASSETS_PREFIX_PATH_PRODUCT;
        }
        return assetsEnvPrefixPath;
    }

    public static String getCurrentCheckUpdateUrl(Context context) {
        String environment = getCurrentMrnEnvironment(context);
        String checkUpdateUrl = RELEASE_CHECK_UPDATE_BASE_URL;

        switch (environment) {
            case MRN_TEST_ENVIRONMENT:
                checkUpdateUrl = TEST_CHECK_UPDATE_BASE_URL;
                break;
            case MRN_STAGING_ENVIRONMENT:
                checkUpdateUrl = STAGING_CHECK_UPDATE_BASE_URL;
                break;
            case MRN_LOCAL_SERVER_ENVIRONMENT:
                // The host comes from the stored debug host setting, and the default is used when
                // it is missing or empty.
                String serverIpPort = ReactCIPStorageCenter.getString( context, KEY_SERVER_HOST, SERVER_HOST_DEFAULT);
                if (TextUtils.isEmpty(serverIpPort)) {
                    serverIpPort = SERVER_HOST_DEFAULT;
                }
                checkUpdateUrl = getDevServerURL(serverIpPort);
                break;
            case MRN_PRODUCT_ENVIRONMENT:
            default:
                // The setting pipi.api.server, when set, stands in for the release update server.
                checkUpdateUrl = System.getProperty("pipi.api.server", RELEASE_CHECK_UPDATE_BASE_URL);
                break;
        }

        return checkUpdateUrl;
    }

    private static String getDevServerURL(String hostAddress) {
        return String.format(Locale.US, "http://%s/", hostAddress);
    }

    public static String getCurrentMrnEnvironment(Context context) {
        return MRNCIPStorageCenter.getString(context, MRN_CHECK_UPDATE_ENVIRONMENT, MRN_PRODUCT_ENVIRONMENT);
    }

    /**
     * Empty names are ignored; any other string is stored unchecked, and an unknown name later
     * behaves like product in both lookups.
     */
    public static void setCheckUpdateEnv(Context context, String environment) {
        if (TextUtils.isEmpty(environment)) {
            return;
        }

        MRNCIPStorageCenter.setString(context, MRN_CHECK_UPDATE_ENVIRONMENT, environment);

        MRNUpdater.getShareInstance().setCheckUpdateService();
    }

    public static void setCheckUpdateEnvTest(Context context) {
        MRNCIPStorageCenter.setString(context, MRN_CHECK_UPDATE_ENVIRONMENT, MRN_TEST_ENVIRONMENT);

        MRNUpdater.getShareInstance().setCheckUpdateService();
    }

    /**
     * Returns product, staging, test and localServer in that order, as a new array on each call.
     */
    public static String[] getCheckUpdateEnvArray() {
        return new String[]{MRN_PRODUCT_ENVIRONMENT, MRN_STAGING_ENVIRONMENT, MRN_TEST_ENVIRONMENT, MRN_LOCAL_SERVER_ENVIRONMENT};
    }

    /**
     * Compares exactly against product, so an unknown stored name counts as not product here, even
     * though the other lookups treat it like product.
     */
    public static boolean isProductEnv(Context context) {
        return MRNBundleEnvironment.getCurrentMrnEnvironment(context).equals(MRNBundleEnvironment.MRN_PRODUCT_ENVIRONMENT);
    }
}
