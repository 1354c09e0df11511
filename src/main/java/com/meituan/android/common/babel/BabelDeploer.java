/*
 * Decides whether events for a given key may be sent directly, using remote settings that Horn
 * delivers under the "babel" name. Each update is a JSON object whose values are per-key JSON
 * strings. The "pickup" entry goes to KiteFly, and the rest become direct-send settings in a
 * static map shared by all instances. needDirect reads that map and checks the toggle, the process
 * blacklist and the sampling mode. Until an update arrives, every key is allowed.
 */
package com.meituan.android.common.babel;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.kitefly.KiteFly;
import com.meituan.android.common.kitefly.utils.Logw;
import com.sankuai.common.utils.ProcessUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class BabelDeploer {

    /**
     * Entries are only added or replaced, never removed, so a key missing from a later update
     * keeps its last settings.
     */
    private static Map<String, BabelConfigEntity> allConfigEntity = new ConcurrentHashMap<>();
    private final Context mContext;
    private static String kiteflyConfig;

    private final static Random random = new Random();

    BabelDeploer(Context context) {
        mContext = context;

        init();
    }

    private void init() {
        Horn.register("babel", new HornCallback() {
            // Empty or malformed input yields an empty map, so a bad payload stores nothing.
            // Nested objects come back as their JSON text and are parsed again per key.
            private Map<String, String> jsonToMap(String jsonStr) {
                try {
                    if (TextUtils.isEmpty(jsonStr)) {
                        return new HashMap<>();
                    }

                    final JSONObject json = new JSONObject(jsonStr);
                    Iterator<String> it = json.keys();
                    Map<String, String> ret = new HashMap<>();
                    while (it.hasNext()) {
                        String key = it.next();
                        ret.put(key, json.getString(key));
                    }
                    return ret;
                } catch (Throwable e) {
                    return new HashMap<>();
                }
            }

            // Keys without a "direct" object are skipped and keep any earlier entry. If an
            // exception stops the loop, entries stored before it remain. onChanged ignores the
            // return value.
            private boolean optDiffTypeEntity(Map<String, String> jsonStrMap) {
                if (jsonStrMap == null) {
                    return false;
                }

                try {
                    String directKey;
                    Iterator<Map.Entry<String, String>> iterator = jsonStrMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        directKey = entry.getKey();

                        String jsonStr = jsonStrMap.get(directKey);
                        if (TextUtils.isEmpty(jsonStr)) {
                            continue;
                        }

                        JSONObject json = new JSONObject(jsonStr);
                        BabelConfigEntity configEntity = new BabelConfigEntity();

                        JSONObject directJson = json.optJSONObject("direct");
                        if (directJson != null) {
                            BabelConfigEntity.DirectConfig direct = new BabelConfigEntity.DirectConfig();
                            direct.toggle = directJson.optBoolean("toggle");
                            direct.samplerateType = directJson.optInt("samplerate_type");
                            direct.user = directJson.optBoolean("user_samplerate");
                            direct.count = directJson.optInt("count_samplerate");

                            direct.processBlacklist.clear();

                            JSONArray processBlacklistJson = directJson.optJSONArray("process_blacklist");
                            if (processBlacklistJson != null) {
                                int length = processBlacklistJson.length();
                                for (int i = 0; i < length; i++) {
                                    String process = processBlacklistJson.getString(i);
                                    direct.processBlacklist.add(process);
                                }
                            }

                            configEntity.direct = direct;

                            allConfigEntity.put(directKey, configEntity);
                        }
                    }
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            public void onChanged(boolean b, String s) {
                Logw.d("FLY_DEBUG", "enable:" + b);
                Logw.d("FLY_DEBUG", "result:" + s);

                // A disabled update leaves both the stored entries and the KiteFly setup
                // untouched.
                if (!b) {
                    return;
                }

                Map<String, String> jsonStrMap = jsonToMap(s);
                // The "pickup" entry is removed first so it is not parsed as a direct key.
                kiteflyConfig = jsonStrMap.remove("pickup");
                optDiffTypeEntity(jsonStrMap);

                if (!TextUtils.isEmpty(kiteflyConfig)) {
                    KiteFly.deploy(kiteflyConfig);
                }
            }
        });
    }

    /**
     * Defaults to true when the key has no entry, the entry has no direct settings, or an
     * exception occurs. Only the stored settings can block sending.
     */
    boolean needDirect(String directKey) {
        try {
            BabelConfigEntity configEntity = allConfigEntity.get(directKey);
            if (configEntity == null) {
                return true;
            }

            BabelConfigEntity.DirectConfig direct = configEntity.direct;
            if (direct == null) {
                return true;
            }

            if (!direct.toggle) {
                return false;
            }

            if (direct.processBlacklist.contains(ProcessUtils.getCurrentProcessName(mContext))) {
                return false;
            }

            // Type 0 uses the fixed user flag instead of a random draw.
            if (direct.samplerateType == 0) {
                return direct.user;
            }

            if (direct.samplerateType == 1) {
                // The draw ranges from 0 to 9999, and the comparison is inclusive. With count 500,
                // draws 0 to 500 pass, which is 501 out of 10000, about 5%. A count of 0 still
                // lets 1 in 10000 through.
                int count = random.nextInt(10000);
                return count <= direct.count;
            }

            // Any other sampling type allows sending.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
}
