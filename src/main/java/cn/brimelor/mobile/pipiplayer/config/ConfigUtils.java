/*
 * Resolves the app's distribution channel and caches it in the dataStore preferences file. The
 * cache is rebuilt from the channel reader when the stored last version code is below
 * BaseConfig.versionCode, or when the cached value is empty. If the reader returns nothing, the
 * channel falls back to jenkins. The sub-channel is a fixed value.
 */
package cn.brimelor.mobile.pipiplayer.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;

public class ConfigUtils {

    private static final String LAST_VERSION_CODE = "last_version_code";

    public static String getChannel(Context context) {
        return getChannel(context, "key_mt_channal_cache", "jenkins");
    }

    private static String getChannel(Context context, String key, String defaultChannel) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dataStore", Context.MODE_PRIVATE);
        // Example: a stored 0 with a versionCode of 20200318 triggers a fresh read and stores
        // 20200318. Later launches of that version use the cache. If versionCode is still 0, this
        // branch is skipped.
        int lastVersionCode = sharedPreferences.getInt(LAST_VERSION_CODE, 0);
        if (lastVersionCode < BaseConfig.versionCode) {
            sharedPreferences.edit().putInt(LAST_VERSION_CODE, BaseConfig.versionCode).apply();
            return cacheChannel(context, sharedPreferences, key, defaultChannel);
        }
        String ret = sharedPreferences.getString(key, "");
        if (TextUtils.isEmpty(ret)) {
            ret = cacheChannel(context, sharedPreferences, key, defaultChannel);
        }
        return ret;
    }

    private static String cacheChannel(Context context, SharedPreferences sharedPreferences, String key, String defaultChannel) {
        String ret = getMtInfoInMetaInf(context, defaultChannel);
        // apply writes asynchronously, so the value is returned before it reaches disk.
        sharedPreferences.edit().putString(key, ret).apply();
        return ret;
    }

    private static String getMtInfoInMetaInf(Context context, String defaultValue) {
        String ret = WalleChannelReader.getChannel(context);
        if (TextUtils.isEmpty(ret)) {
            ret = defaultValue;
        }
        return ret;
    }

    /**
     * Ignores the context and returns the same constant on every call.
     */
    public static String getSubChannel(Context context) {
        return "jenkins";
    }

}
