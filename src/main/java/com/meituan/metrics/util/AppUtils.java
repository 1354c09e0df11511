/*
 * Helpers that gather app, SIM and page details for metrics, each falling back to a default
 * instead of throwing. Page names and custom tags come from marker interfaces an Activity or
 * fragment may implement, with the class name used when they do not.
 */
package com.meituan.metrics.util;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.meituan.metrics.MetricsNameProvider;
import com.meituan.metrics.MetricsPageNameProvider;
import com.meituan.metrics.MetricsTagsProvider;

import java.util.HashMap;
import java.util.Map;

public class AppUtils {

    /**
     * Returns "" when the package lookup fails for any reason.
     */
    public static String getVersionName(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384).versionName;
        } catch (Throwable ignored) {
        }
        return version;
    }

    /**
     * Returns the SIM operator code, or "" when there is no telephony service, the code is empty,
     * or the lookup throws.
     */
    public static String getMccmnc(Context context) {
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephonyManager == null) {
                return "";
            }
            String mccmnc = mTelephonyManager.getSimOperator();
            if (!TextUtils.isEmpty(mccmnc)) {
                return mccmnc;
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static String getPageName(Activity activity) {
        return getPageName(activity, "");
    }

    /**
     * Order of choice: a non-null class from MetricsPageNameProvider, then MetricsNameProvider's
     * name, then the activity's class name. For example, a MetricsPageNameProvider whose
     * getPageClass returns null falls through to the next two checks.
     */
    public static String getPageName(Activity activity, String defaultName) {
        if (activity == null) {
            return defaultName;
        }
        if (activity instanceof MetricsPageNameProvider) {
            Class clazz = ((MetricsPageNameProvider) activity).getPageClass();
            if (clazz != null) {
                return clazz.getName();
            }
        }
        return (activity instanceof MetricsNameProvider) ? ((MetricsNameProvider) activity).getName() : activity.getClass().getName();
    }

    /**
     * Gives tags only when the activity is a MetricsTagsProvider and the event name is non-empty;
     * otherwise null.
     */
    public static Map<String, Object> getCustomTags(Activity activity, String eventName) {
        if (activity != null && !TextUtils.isEmpty(eventName)) {
            if (activity instanceof MetricsTagsProvider) {
                return ((MetricsTagsProvider) activity).getTags(eventName);
            }
        }
        return null;
    }

    /**
     * Adds a "fragment" entry, named the same way as pages, into the map the activity returned,
     * creating a map when there was none. The result is still null when neither the activity nor a
     * fragment supplies anything.
     */
    public static Map<String, Object> getCustomTags(Activity activity, Object fragment, String eventName) {
        Map<String, Object> map = getCustomTags(activity, eventName);
        if (fragment != null) {
            if (map == null) {
                map = new HashMap();
            }
            map.put("fragment",
                    fragment instanceof MetricsNameProvider ? ((MetricsNameProvider) fragment).getName()
                            : fragment.getClass().getName());
        }
        return map;
    }
}
