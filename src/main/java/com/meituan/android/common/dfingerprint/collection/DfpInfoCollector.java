package com.meituan.android.common.dfingerprint.collection;

import android.content.Context;

import com.meituan.android.common.dfingerprint.DFPInfoProvider;
import com.meituan.android.common.dfingerprint.collection.workers.EnvInfoWorker;
import com.meituan.android.common.dfingerprint.collection.workers.ProviderWorker;
import com.meituan.android.common.dfingerprint.collection.workers.SystemProperWorker;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts the app's values (provider), the system properties and the environment into one JSON text.
 */
public class DfpInfoCollector {
    private static DfpInfoCollector instance;
    private final Context context;
    private ProviderWorker provider;

    private DfpInfoCollector(Context context) {
        this.context = context;
    }

    public static synchronized DfpInfoCollector getInstance(Context context) {
        if (instance == null) {
            instance = new DfpInfoCollector(context);
        }
        return instance;
    }

    public void setProvider(DFPInfoProvider infoProvider) {
        provider = new ProviderWorker(infoProvider);
    }

    /** null when collecting fails. isForce collects the environment anew. */
    public String collect(boolean isForce) {
        try {
            SystemProperWorker system = SystemProperWorker.getInstance(context);
            EnvInfoWorker env = EnvInfoWorker.getInstance(context);
            JSONObject json = new JSONObject();
            if (provider != null) {
                json.put("magicNumber", provider.getMagicNumber());
                json.put("pushToken", provider.getPushToken());
                json.put("channel", provider.getChannel());
                json.put("uuid", provider.getUUID());
                json.put("source", provider.source());
                json.put("business", provider.business());
                json.put("dpid", provider.dpid());
                json.put("optional", provider.optional());
            }
            json.put("brand", system.brand());
            json.put("model", system.model());
            json.put("manufacturer", system.manufacturer());
            json.put("version", system.version());
            json.put("fingerprint", system.fingerprint());
            json.put("cpuABI", system.cpuABI());
            json.put("language", env.language());
            json.put("region", env.region());
            json.put("timeZone", env.timeZone());
            json.put("currentWifi", env.currentWifi(isForce));
            json.put("ip", env.cellularIP(isForce));
            json.put("isVPN", env.isVPN());
            json.put("isProxy", env.isProxy());
            return json.toString();
        } catch (JSONException e) {
            MTGuardLog.error(e);
            return null;
        }
    }
}
