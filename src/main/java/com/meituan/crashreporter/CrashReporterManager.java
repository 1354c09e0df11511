/*
 * Uploads stored crash records to the crash server. Creating the singleton registers it for app
 * lifecycle events, so each move to the background triggers an upload pass. startReportRegular
 * posts one pass right away and then schedules repeating passes. Each pass reads a batch from
 * CrashDao, turns every record into a one-element JSON array built from the record and the shared
 * Environment, and POSTs it. A record is deleted from the cache only after a 200 response.
 */
package com.meituan.crashreporter;

import android.text.TextUtils;

import com.meituan.crashreporter.cache.CrashDao;
import com.meituan.crashreporter.crash.CrashEntity;
import com.meituan.crashreporter.lifecycle.CrashActivityLifecycleManager;
import com.meituan.crashreporter.lifecycle.CrashAppMonitorCallback;
import com.meituan.crashreporter.thread.Task;
import com.meituan.crashreporter.thread.ThreadManager;
import com.meituan.crashreporter.util.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashReporterManager implements CrashAppMonitorCallback {
    private static CrashReporterManager sInstance;
    private String categoryStr = "met_metrics_mobile";
    private boolean isStarted;
    /**
     * Guids the server has accepted in this process; entries are never removed.
     */
    private HashMap<String, Boolean> reporterRecorder = new HashMap<>();

    public static CrashReporterManager getInstance() {
        if (sInstance == null) {
            synchronized (CrashReporterManager.class) {
                if (sInstance == null) {
                    sInstance = new CrashReporterManager();
                    // Registration happens once, inside the creation branch.
                    CrashActivityLifecycleManager.getInstance().registerAppMonitor(sInstance);
                }
            }
        }
        return sInstance;
    }

    public void startReportRegular() {
        // isStarted makes repeated calls add no further schedules.
        if (!this.isStarted) {
            scheduleCrashReport();
            LogUtil.d("开始定期60s上报");
            // The interval is 5 s with the debug flag and 60 s otherwise.
            int intervalMs = CrashReporter.debug ? 5000 : 60000;
            ThreadManager.getInstance().scheduleAtFixedRate(new Task() {
                @Override
                public void schedule() {
                    reportCrash();
                }
            }, intervalMs, intervalMs);
            this.isStarted = true;
        }
    }

    void scheduleCrashReport() {
        ThreadManager.getInstance().postNet(new Task() {
            @Override
            public void schedule() {
                reportCrash();
            }
        });
    }

    private void reportCrash() {
        // The batch limit comes from the config, 10 by default. With no records, before init (no
        // environment), or with an empty app name, the pass sends nothing and the records stay for
        // later.
        List<CrashEntity> list = CrashDao.getCrashData(CrashReporter.getInstance().getAppConfig().getCrashReportLimit());
        if (list != null && list.size() > 0) {
            Environment env = CrashReporter.getEnvironment();
            if (env != null && !TextUtils.isEmpty(env.getAppnm())) {
                JSONArray array = null;
                for (CrashEntity entity : list) {
                    if (entity != null) {
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // A fresh array for each record means each POST carries exactly one
                            // crash.
                            array = new JSONArray();
                            JSONObject jSONObject = new JSONObject();
                            jSONObject.put("category", "fe_perf_crash");
                            jSONObject.put("token", env.getToken());
                            jSONObject.put("project", env.getAppnm());
                            jSONObject.put("osVersion", entity.getOs());
                            jSONObject.put("appVersion", env.getAppVersion());
                            jSONObject.put("sdkVersion", env.sdkVersion);
                            jSONObject.put("apkHash", env.getApkHash());
                            String strUuid = entity.getUuid();
                            // A record without its own uuid takes the config's current uuid, or an
                            // empty string when that is null.
                            if (TextUtils.isEmpty(strUuid)) {
                                if (env.getUuid() == null) {
                                    strUuid = "";
                                } else {
                                    strUuid = env.getUuid();
                                }
                            }
                            jSONObject.put("uuid", strUuid);
                            jSONObject.put("deviceId", env.getDeviceId());
                            jSONObject.put("deviceManufacturer", env.deviceProvider);
                            jSONObject.put("deviceModel", env.deviceType);
                            // uploadTime is the current time and occurTime is the stored
                            // timestamp, both formatted in the device's default time zone.
                            jSONObject.put("uploadTime", sdf.format(new Date()));
                            jSONObject.put("occurTime", sdf.format(new Date(entity.getTs())));
                            jSONObject.put("guid", entity.getGuid());
                            jSONObject.put("log", entity.getLog());
                            jSONObject.put("pageStack", entity.getCrashActivityName());
                            // The userInfo key is present only when the record has an option.
                            if (!TextUtils.isEmpty(entity.getOption())) {
                                jSONObject.put("userInfo", entity.getOption());
                            }
                            jSONObject.put("appStore", entity.getCh());
                            jSONObject.put("resolution", env.getSc());
                            jSONObject.put("city", entity.getCity());
                            jSONObject.put("net", entity.getNet());
                            jSONObject.put("userId", env.getUid());
                            jSONObject.put("type", "crash");
                            jSONObject.put("platform", "android");
                            array.put(jSONObject);
                        } catch (JSONException e) {
                            // Ignored
                        } catch (Throwable th) {
                            if (array != null) {
                                reportCrash(array.toString(), entity.getGuid());
                            }
                            throw th;
                        }
                        // Posting happens once per record, after the try. For any non-JSON
                        // Throwable, the catch posts first and then rethrows, which ends the pass.
                        if (array != null) {
                            reportCrash(array.toString(), entity.getGuid());
                        }
                    }
                }
            }
        }
    }

    /**
     * guid is the record's id. Guids already sent in this process are skipped, so a record read
     * again before its deletion is not posted twice. A null guid is always sent but is never
     * recorded or deleted.
     */
    private void reportCrash(String message, String guid) {
        // An empty message is dropped without making a request.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (guid == null || this.reporterRecorder.get(guid) == null) {
            try {
                // The setting pipi.api.server, when set, stands in for the crash server: its host
                // becomes a folder of that server.
                String server = System.getProperty("pipi.api.server");
                HttpURLConnection connection = (HttpURLConnection) new URL((server != null ? server : "https://")
                        + "crash-report.example/perf/crash/").openConnection();
                connection.setConnectTimeout(3000);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setUseCaches(false);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.getOutputStream().write(message.getBytes());
                // Any other status, or any exception here, leaves the record cached so a later
                // pass reads and sends it again.
                if (connection.getResponseCode() == 200 && guid != null) {
                    System.out.println("Crash report success: " + guid);
                    this.reporterRecorder.put(guid, true);
                    CrashDao.deleteCrashData(new String[]{guid});
                }
            } catch (Throwable th) {
                // A failure is only printed; this pass does not retry.
                System.out.println("Crash report failed: " + th);
            }
        }
    }

    @Override
    public void onBackground() {
        // Moving to the background queues an extra pass, separate from the fixed-rate schedule.
        scheduleCrashReport();
    }

    @Override
    public void onForeground() {
    }

    public void setCategory(String str) {
        // The stored category is only returned by getCategory; the upload payload uses its own
        // fixed category.
        this.categoryStr = str;
    }

    public String getCategory() {
        return this.categoryStr;
    }
}
