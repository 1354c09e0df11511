/*
 * Finds the RouteConfig that applies to a page launch and helps resolve intents to activities.
 * Online configs arrive through a Horn registration under "aid", are parsed by Gson into a list,
 * and are swapped into a static field under the class lock. A disabled, empty or unparsable result
 * clears that field. Lookups try the online list first and consult the offline provider only when
 * nothing online matches. Within a list, a config matches either by its activity src name or by
 * its srcUri transform applied to the intent's data URI and extras.
 */
package com.sankuai.meituan.router;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.sankuai.meituan.arbiter.hook.ArbiterHook;
import com.sankuai.meituan.arbiter.hook.DebugLogUtil;
import com.sankuai.meituan.router.config.RouteConfig;
import com.sankuai.meituan.router.config.RouteConfigProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Config {

    /**
     * Not assigned in this class; getRealClassName returns null while the map is null or empty.
     */
    static Map<String, String> configMap;
    /**
     * Guarded by the Config.class lock and replaced as a whole list.
     */
    private static List<RouteConfig> onlineConfigs;

    static String getRealClassName(String uri) {
        if (configMap == null || configMap.isEmpty()) {
            return null;
        }
        return configMap.get(uri);
    }

    public static void setOnlineConfigs(List<RouteConfig> configs) {
        synchronized (Config.class) {
            onlineConfigs = configs;
        }
    }

    static RouteConfig getConfig(Context context, String src, Intent intent, RouteConfigProvider offlineProvider) {
        RouteConfig offlineConfig = null;
        // Online configs take precedence, so the offline provider is queried only when the online
        // lookup returns null.
        RouteConfig onlineConfig = getOnlineConfig(context, src, intent);
        if (onlineConfig == null) {
            offlineConfig = getOfflineConfig(context, src, intent, offlineProvider);
        }
        return onlineConfig != null ? onlineConfig : offlineConfig;
    }

    private static RouteConfig getOnlineConfig(Context context, String src, Intent intent) {
        List<RouteConfig> onlineConfigList;
        synchronized (Config.class) {
            // The reference is read under the lock and the loop runs outside it, so a concurrent
            // setOnlineConfigs does not change the list being scanned.
            onlineConfigList = onlineConfigs;
        }
        return getConfig(context, onlineConfigList, src, intent);
    }

    private static RouteConfig getConfig(Context context, List<RouteConfig> configs, String src, Intent intent) {
        if (configs != null) {
            // List order decides: the first matching config is returned.
            for (int i = 0; i < configs.size(); i++) {
                RouteConfig config = configs.get(i);
                if (config != null && config.activity != null) {
                    // Names are compared only when both are non-empty. A config with a src that
                    // differs from a non-empty caller src is skipped without trying srcUri. If the
                    // caller's src is empty, the config's srcUri is tried instead.
                    if (!TextUtils.isEmpty(config.activity.src) && !TextUtils.isEmpty(src)) {
                        if (config.activity.src.equals(src)) {
                            return config;
                        }
                    } else if (!TextUtils.isEmpty(config.activity.srcUri)) {
                        Uri uri = intent.getData();
                        if (uri != null) {
                            Bundle extras = intent.getExtras();
                            Map<String, String> parmas = new HashMap<>();
                            if (extras != null) {
                                Set<String> keySet = extras.keySet();
                                for (String key : keySet) {
                                    // Extras are flattened with String.valueOf, so an int 5
                                    // becomes "5" and a null value becomes "null".
                                    parmas.put(key, String.valueOf(extras.get(key)));
                                }
                            }
                            // only checks whether the uri matches this config
                            if (config.transformURIIfNeed(uri, parmas, false) != null) {
                                return config;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Resolves the ComponentName for the intent, or null if none is found.
     *
     * @param context
     * @param intent
     * @return
     */
    static ComponentName resolveComponentName(Context context, Intent intent) {
        // The first pass uses MATCH_DEFAULT_ONLY, which needs CATEGORY_DEFAULT. If that finds
        // nothing, a second pass with flags 0 widens the search. A RuntimeException from the
        // package manager counts as no match.
        String packageName = null, realPageName = null;
        ResolveInfo resolveInfo = null;
        try {
            resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (RuntimeException ignore) {
        }
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            packageName = resolveInfo.activityInfo.packageName;
            realPageName = resolveInfo.activityInfo.name;
        } else {
            try {
                resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
            } catch (RuntimeException ignore) {
            }
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                packageName = resolveInfo.activityInfo.packageName;
                realPageName = resolveInfo.activityInfo.name;
            }
        }

        // A component is built only when both names were resolved; otherwise the result is null.
        if (packageName != null && realPageName != null) {
            return new ComponentName(packageName, realPageName);
        }

        return null;
    }

    static String resolveActivityClassName(Context context, Intent intent) {
        // Uses the same two-pass lookup as resolveComponentName but returns only the activity
        // class name, or null.
        String pageName = null;
        ResolveInfo resolveInfo = null;
        try {
            resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (RuntimeException ignore) {
        }
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            pageName = resolveInfo.activityInfo.name;
        } else {
            try {
                resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
            } catch (RuntimeException ignore) {
            }
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                pageName = resolveInfo.activityInfo.name;
            }
        }

        return pageName;
    }

    private static RouteConfig getOfflineConfig(Context context, String src, Intent intent,
            RouteConfigProvider provider) {
        // Without a provider there is no offline fallback, and the lookup yields null.
        if (provider == null) {
            return null;
        }
        return getConfig(context, provider.getConfigs(), src, intent);
    }

    public static void obtainConfig(Context context, ConfigsParms configsParms) {
        DebugLogUtil.d("obtainConfig()");
        long ci = configsParms.obtainCityId();
        String channel = configsParms.obtainChannel();
        Map<String, Object> params = new HashMap<>();
        // The city id is sent as a decimal string next to the channel in the Horn request
        // parameters.
        params.put("ci", String.valueOf(ci));
        params.put("channel", channel);
        Horn.register("aid", new HornCallback() {
            @Override
            public void onChanged(boolean enable, String result) {
                DebugLogUtil.d("obtainConfig(), configResult enable : " + enable + ", result : " + result);
                // Each callback replaces the online list; a disabled flag or an empty result
                // clears it, so lookups fall back to offline configs.
                if (enable && !TextUtils.isEmpty(result)) {
                    try {
                        List<RouteConfig> onlineRoutes = new Gson().fromJson(result,
                                new TypeToken<List<RouteConfig>>() {
                                }.getType());
                        setOnlineConfigs(onlineRoutes);
                    } catch (Throwable e) {
                        DebugLogUtil.e("ArbiterHook configResult erro", e);
                        ArbiterHook.reportError(new RuntimeException("ArbiterHook obtainConfig error, net json string : "+result, e));
                        setOnlineConfigs(null);
                    }
                } else {
                    setOnlineConfigs(null);
                }
            }

        }, params);
    }

    /**
     * Supplies request parameters; only channel and city id are read here.
     */
    public interface ConfigsParms {
        String obtainChannel();

        String obtainToken();

        long obtainCityId();

        String obtainDeviceId();
    }
}
