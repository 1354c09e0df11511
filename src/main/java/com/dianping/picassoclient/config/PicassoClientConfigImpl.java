/*
 * Supplies three client settings: an aggregation count (bundle), an aggregation interval and a
 * degrade switch, with defaults of 10, 5 minutes and false. The constructor overlays values cached
 * from an earlier run. requestConfig then fetches a Base64 body asynchronously, decrypts and
 * decodes it, and hands the model to updateConfigWithModel. That method merges the model into the
 * fields and writes the merged result back to the same cache entry. Fetches are throttled by
 * lastRequestTime, and each fetch reports its cost, status code and size to the monitor.
 */
package com.dianping.picassoclient.config;

import android.content.Context;
import android.util.Base64;

import com.dianping.archive.DPObject;
import com.dianping.cache.DPCache;
import com.dianping.codelog.NovaCodeLog;
import com.dianping.dataservice.mapi.impl.MapiProtocol;
import com.dianping.picassoclient.model.PicassoClientConfig;
import com.dianping.picassoclient.monitor.CatMonitorService;
import com.dianping.picassoclient.monitor.Monitor;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 默认实现
 */
public class PicassoClientConfigImpl implements IPicassoClientConfig {
    private static final String CACHE_CATEGORY = "PicassoConfig";
    private static final String CACHE_KEY = CACHE_CATEGORY + "Key";
    private int bundle = 10;
    private int interval = 5;
    private boolean degradeSwitch = false;
    private OkHttpClient okHttp = new OkHttpClient();
    // 策略因素
    long lastRequestTime;

    static String CONFIG_URL = "http://cdn.example/v1/bucket/picasso/client.config";
    private Monitor monitor;

    public PicassoClientConfigImpl(Context context) {
        monitor = CatMonitorService.instance(context);
        // The same cache key, category and lifetime value are used again when saving in
        // updateConfigWithModel.
        byte[] cacheData = DPCache.getInstance().getBytes(CACHE_KEY, CACHE_CATEGORY, 31539600000L);
        if (cacheData != null && cacheData.length > 0) {
            PicassoClientConfig configModel;
            try {
                configModel = DPObject.createObject(cacheData, 0, cacheData.length).decodeToObject(PicassoClientConfig.DECODER);
            } catch (Exception e) {
                configModel = new PicassoClientConfig();
            }
            degradeSwitch = configModel.degradeswitch;
            // A cached 0 counts as unset and keeps the default, so an interval of 0 gives 5 and a
            // bundle of 0 gives 10.
            this.interval = configModel.interval == 0 ? 5 : configModel.interval;
            this.bundle = configModel.bundle == 0 ? 10 : configModel.bundle;
        }

    }

    @Override
    public int bundle() {
        return bundle;
    }

    /**
     * Stored in minutes and returned in milliseconds, so the default 5 becomes 5 * 60 * 1000 =
     * 300000.
     */
    @Override
    public int interval() {
        // xx分钟
        return interval * 60 * 1000;
    }

    @Override
    public boolean degradeSwitch() {
        return degradeSwitch;
    }

    @Override
    public void requestConfig() {
        // Once a fetch has been attempted, further calls return at once for 10 minutes (600000
        // ms). For example, a call 9 minutes after the last attempt does nothing, while one made
        // 10 minutes after it proceeds.
        if (lastRequestTime != 0 && (System.currentTimeMillis() - lastRequestTime < 10 * 60 * 1000)) {
            return;
        }

        // lastRequestTime is set before the network call, so a failed attempt also starts the
        // throttle window.
        lastRequestTime = System.currentTimeMillis();
        Request request = new Request.Builder().url(CONFIG_URL).build();
        final long startTime = System.currentTimeMillis();
        // The callbacks run on an OkHttp worker thread, not on the caller's, and nothing is
        // returned to the caller. The results show only through the fields and the cache.
        okHttp.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                NovaCodeLog.i(PicassoClientConfigImpl.class, "配置接口请求失败: onFailure");
                // A failure is reported with cost, status code and size all set to 0.
                monitor.doMonitor("picassoclientconfig", 0, 0, 0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                long cost = System.currentTimeMillis() - startTime;
                String body = null;
                if (response.body() != null) {
                    body = response.body().string();
                }
                monitor.doMonitor("picassoclientconfig", (int) cost, response.code(), response.body() != null ? response.body().contentLength() : 0);

                try {
                    // The body is Base64 text wrapping an encrypted payload. Any decode, decrypt
                    // or parse error lands in the catch, is logged together with the body, and
                    // leaves the current settings unchanged.
                    byte[] decrypt = MapiProtocol.decrypt(Base64.decode(body, Base64.DEFAULT));
                    PicassoClientConfig configModel = new DPObject(decrypt, 0, decrypt.length).decodeToObject(PicassoClientConfig.DECODER);
                    updateConfigWithModel(configModel);
                } catch (Exception e) {
                    NovaCodeLog.i(PicassoClientConfigImpl.class, "配置接口请求失败: onResponse " + body);
                    e.printStackTrace();
                }
            }
        });
    }

    void updateConfigWithModel(PicassoClientConfig configModel) {
        PicassoClientConfig newModel = new PicassoClientConfig();
        // The degrade switch is always taken from the remote model. Bundle and interval change
        // only when the remote value is above 0, so a remote 0 or a negative value keeps the
        // current one.
        if (this.degradeSwitch != configModel.degradeswitch) {
            NovaCodeLog.i(PicassoClientConfigImpl.class, "修改降级配置, old: " + degradeSwitch + ", new:" + configModel.degradeswitch);
            this.degradeSwitch = configModel.degradeswitch;
        }
        newModel.degradeswitch = this.degradeSwitch;
        if (configModel.bundle > 0 && this.bundle != configModel.bundle) {
            NovaCodeLog.i(PicassoClientConfigImpl.class, "修改聚合个数配置, old: " + bundle + ", new:" + configModel.bundle);
            this.bundle = configModel.bundle;
        }
        newModel.bundle = this.bundle;
        if (configModel.interval > 0 && this.interval != configModel.interval) {
            NovaCodeLog.i(PicassoClientConfigImpl.class, "修改聚合时间配置, old: " + interval + ", new:" + configModel.interval);
            this.interval = configModel.interval;
        }
        newModel.interval = this.interval;

        // The merged values are cached, not the raw remote model, so the next constructor starts
        // from the settings this instance is using.
        DPCache.getInstance().put(CACHE_KEY, CACHE_CATEGORY, newModel.toDPObject().toByteArray(), 31539600000L);
    }

}
