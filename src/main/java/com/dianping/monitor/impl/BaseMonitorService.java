package com.dianping.monitor.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.dianping.monitor.MonitorService;
import com.dianping.monitor.UtilTools;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Reports requests to the monitoring server: each pv becomes one {@link CatModel} log line, posted under
 * the app id and the unionid that the subclass supplies.
 */
public abstract class BaseMonitorService implements MonitorService {

    public static boolean DEBUG = false;

    private static final String TAG = "BaseMonitorService";
    private static final int VERSION = 4;

    /** One thread posts the reports in the order they were made. */
    private static final Executor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private final Context context;
    private final int appId;

    public BaseMonitorService(Context context, int appId) {
        this.context = context;
        this.appId = appId;
    }

    /** The upload address comes with each report (its catUploadInfo), so location is not kept. */
    public BaseMonitorService(Context context, String location, int appId) {
        this(context, appId);
    }

    protected abstract String getUnionid();

    @Override
    public void pv(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime) {
        pv4(time, command, network, tunnel, code, requestBytes, responseBytes, responseTime, null, null, 100);
    }

    @Override
    public void pv4(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime,
                    String ip, String extra, int samplingRate) {
        CatModel cm = new CatModel();
        cm.isCat = true;
        // A time of 0 means now.
        cm.time = time > 0 ? time : System.currentTimeMillis();
        cm.network = network != 0 ? network : networkType();
        cm.appVersionCode = UtilTools.getVersionCode(context);
        cm.tunnel = tunnel;
        cm.command = command;
        cm.code = code;
        cm.requestBytes = requestBytes;
        cm.responseBytes = responseBytes;
        cm.responseTime = responseTime;
        cm.ip = ip;
        cm.extra = extra;
        cm.system_Version = Build.VERSION.RELEASE;
        cm.version = VERSION;
        cm.samplingRate = samplingRate;
        cm.catUploadInfo = new CatUploadInfo(CatConfig.getCatUrl(), VERSION);
        final CatModel model = cm;
        final String unionId = getUnionid();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                upload(model, unionId);
            }
        });
    }

    private int networkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return 0;
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
        } catch (Exception e) {
            return 0;
        }
    }

    private void upload(CatModel model, String unionId) {
        if (!model.isValid()) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            String url = model.catUploadInfo.url + "v=" + model.catUploadInfo.version + "&p=" + appId
                    + "&unionId=" + URLEncoder.encode(unionId == null ? "" : unionId, "utf-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            OutputStream out = conn.getOutputStream();
            out.write(("content=" + URLEncoder.encode(CatModel.getCatModle(model) + "\n", "utf-8")).getBytes("utf-8"));
            out.close();
            int code = conn.getResponseCode();
            InputStream in = code / 100 == 2 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                in.close();
            }
            if (DEBUG) Log.d(TAG, "report " + model.command + ": " + code);
        } catch (Exception e) {
            if (DEBUG) Log.e(TAG, "Failed to send report " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
