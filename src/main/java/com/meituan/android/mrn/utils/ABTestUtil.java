package com.meituan.android.mrn.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.CIPStorageSPAdapter;

import java.util.Map;

/**
 * A/B strategies of the app: the groups set for testing ("abtestv2_dev_config_pref", switched on by
 * "abtestv2_setting_switcher_pref", as MRNAutoTestUtils writes them).
 */
public class ABTestUtil {

    /**
     * The strategy of the test named key, or null when none is set.
     */
    public static String getABStrategy(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        CIPStorageSPAdapter settingPref = CIPStorageSPAdapter.adapter(CIPStorageCenter.instance(context, "mtplatform_status", 1));
        if (settingPref.getInteger("abtestv2_setting_switcher_pref", 0, "status") != 1) {
            return null;
        }
        String config = settingPref.getString("abtestv2_dev_config_pref", null, "status");
        if (config == null) {
            return null;
        }
        Map<String, String> strategies = new Gson().fromJson(config, new TypeToken<Map<String, String>>() {
        }.getType());
        return strategies == null ? null : strategies.get(key);
    }
}
