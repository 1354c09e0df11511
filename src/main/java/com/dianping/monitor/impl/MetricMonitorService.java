/*
 * Builds metric reports from tags and float-value series and posts each one as JSON on a
 * background executor. Callers either chain addTags, addValues and addExtra and then call send, or
 * call one of the cpu, fps or mem helpers. Each helper sets a category tag, a "value" series and
 * device tags before sending. The tag and value maps belong to the instance and are never cleared,
 * so entries set for one report carry into the next unless they are overwritten. v1 takes a JSON
 * snapshot on the calling thread, then queues the HTTP POST.
 */
package com.dianping.monitor.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.monitor.UtilTools;
import com.dianping.networklog.Logan;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetricMonitorService implements MetricMonitor {
    /**
     * Sent as the v query parameter in v1.
     */
    private static final int Version = 1;
    private static final int PLATFORM = 1;
    private static final String METRIX_URL = "http://metrics.example/broker-service/api/metric"; //pre
    private static final String Product_Url = "http://metrics.example/broker-service";//product
    private static final String Beta_Url = "http://broker-service01.beta.example/broker-service";//beta
    private static final String TAG = "MetricMonitorService";
    static boolean DEBUG = BaseMonitorService.DEBUG;
    private static final String[] LOGAN_TAGS = {"catmetrics"};
    /**
     * With an unbounded queue the pool stays at one thread, so reports are posted in the order
     * they were queued.
     */
    private static Executor executor = new ThreadPoolExecutor(
            1, 2, 30,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private String appId;
    /**
     * Static, so the version code is read once from the first constructor's Context and shared by
     * every instance.
     */
    private static String version;
    private String platform;
    private String unionId;

    private String sysVersion;
    private String model;

    private Map<String, String> customTags = new HashMap<String, String>();
    /**
     * Maps each series name to its values; a later addValues with the same name replaces the whole
     * list.
     */
    private Map<String, List<Float>> customKvs = new HashMap<String, List<Float>>();
    private String extra;

    /**
     * appId and platform are stored as tags straight away, so every report carries them; a null
     * unionId leaves the field null, and v1 then omits the parameter.
     */
    public MetricMonitorService(int appId, Context context,String unionId) {
        this.appId = "" + appId;
        this.platform = "1";
        if (unionId != null) {
            this.unionId = unionId;
        }
        if (TextUtils.isEmpty(version)) {
            version = "" + UtilTools.getVersionCode(context);
        }
        this.sysVersion = UtilTools.getSystemVersion();
        this.model = UtilTools.getPhoneModel();

        customTags.put("appId", this.appId);
        customTags.put("platform", this.platform);
    }

    public MetricMonitorService(int appId, Context context) {
       this(appId,context,null);
    }


    @Override
    public MetricMonitor addValues(String tag, List<Float> kvs) {
        // Only the empty string is rejected; a repeated tag replaces the earlier list.
        if (!"".equals(tag))
            customKvs.put(tag, kvs);
        return this;
    }

    @Override
    public MetricMonitor addTags(String k, String value) {
        if (!"".equals(k))
            customTags.put(k, value);
        return this;
    }

    /**
     * An empty or null extra is ignored, so an earlier extra stays in effect for later reports.
     */
    @Override
    public MetricMonitor addExtra(String extra) {
        if (!TextUtils.isEmpty(extra)) {
            this.extra = extra;
        }
        return this;
    }

    private byte[] getSendData() {
        JSONObject obj = getSendObj();
        String data = obj.toString();
        return data.getBytes();
    }

    /**
     * Produces {"kvs":{...},"tags":{...},"ts":seconds,"extra":...}; ts is epoch seconds, e.g.
     * 12345 ms gives 12.
     */
    private JSONObject getSendObj() {
        JSONObject sendObj = new JSONObject();
        try {
            // An empty map yields null, and putting null into a JSONObject removes the key, so
            // "kvs" is absent when no values were added.
            JSONObject kvsObj = getJsonObjectByMap(customKvs);
            sendObj.put("kvs", kvsObj);
            JSONObject tagsObj = getJsonObjectByMapString(customTags);
            sendObj.put("tags", tagsObj);
            sendObj.put("ts", System.currentTimeMillis() / 1000);
            if (!TextUtils.isEmpty(extra)) {
                sendObj.put("extra", extra);
            }
        } catch (Exception e) {

        }
        return sendObj;
    }

    private JSONObject getJsonObjectByMapString(Map<String, String> params) throws JSONException {
        JSONObject object = null;
        if (params != null && !params.isEmpty()) {
            object = new JSONObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }
        }
        return object;
    }


    /**
     * A name whose list is null or empty maps to a null array, and that removes the name from the
     * object.
     */
    private JSONObject getJsonObjectByMap(Map<String, List<Float>> params) throws JSONException {
        JSONObject object = null;
        if (params != null && !params.isEmpty()) {
            object = new JSONObject();
            for (Map.Entry<String, List<Float>> entry : params.entrySet()) {
                object.put(entry.getKey(), getJsonArrayByIntegerList(entry.getValue()));
            }
        }
        return object;
    }

    private JSONArray getJsonArrayByIntegerList(List<Float> list) {
        JSONArray array = null;
        if (list != null && !list.isEmpty()) {
            array = new JSONArray();
            for (Float value : list) {
                try {
                    // Unboxes each Float to double for the JSON array; a null element would throw
                    // here rather than a JSONException.
                    double d = value;
                    array.put(d);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array;
    }

    private void v1() {
        // Skips silently when a required field is empty; appId and platform are always set by the
        // constructor, so in practice only an empty version stops a send.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(version)
                || TextUtils.isEmpty(platform)) {
            return;
        }
        String METRIX_URL = CatConfig.getMetrixUrl();
        if (DEBUG) Log.d(TAG, "url URL : " + METRIX_URL);
        // Builds base?p=appId&v=1 and adds &unionId=... when one is set, e.g. appId 10 and unionId
        // "u" give "?p=10&v=1&unionId=u".
        StringBuilder sb = new StringBuilder();
        sb.append(METRIX_URL);
        sb.append("?");
        sb.append("p=");
        sb.append(appId);
        sb.append("&v=");
        sb.append(Version);
        if (unionId != null) {
            sb.append("&unionId=");
            sb.append(unionId);
        }
        final String tempUrl = sb.toString();
        // Taken before queuing, so later changes to the shared maps cannot alter a report that is
        // already waiting on the executor.
        final JSONObject sendSnapshot = getSendObj();


        // The body is built on the calling thread before this task is queued. It reflects the tags
        // and values at the moment v1 is called.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                HttpURLConnection conn = null;
                OutputStream out = null;
                try {
                    URL realUrl = new URL(tempUrl);
                    conn = (HttpURLConnection) realUrl.openConnection();
                    conn.setReadTimeout(15000);
                    conn.setConnectTimeout(15000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    JSONObject sendObj = sendSnapshot;
                    // Also writes the body to the local log under the catmetrics tag before
                    // posting.
                    Logan.w(sendObj.toString(), 5, LOGAN_TAGS);
                    byte[] bytes = sendObj.toString().getBytes();
                    out = conn.getOutputStream();
                    out.write(bytes);
                    inputStream = conn.getInputStream();
                    int code = conn.getResponseCode();
                    // Any 2xx status counts as success; the result is only logged and nothing is
                    // retried.
                    boolean temp = (code / 100 == 2);
                    if (temp) {
                        if (DEBUG)
                            Log.d(TAG, "Metric report send success");
                    } else {
                        if (DEBUG)
                            Log.e(TAG, "Failed to send Metric report");
                    }
                } catch (Exception e) {
                    if (DEBUG)
                        Log.e(TAG, "Failed to send Metric report");
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        };
        executor.execute(runnable);
    }

    @Override
    public void send() {
        // Adds the static version as a tag, then sends whatever tags and values have built up on
        // this instance.
        customTags.put("version", version);
        v1();
    }

    @Override
    public void sendCpuUpload(String page, Float... values) {
        // The category tag is overwritten on each call, so the same instance can switch between
        // cpu, fps and mem reports.
        customTags.put("category", "cpu");
        if (values != null) {
            // The varargs are copied into a new list, so the caller's array is not kept; passing
            // no values leaves the previous "value" series in place.
            List<Float> valuesList = new LinkedList<Float>();
            for (Float v : values) {
                valuesList.add(v);
            }
            addValues("value", valuesList);//cpu
        }

        addTags("page", page);
        addTags("sysVersion", sysVersion); //系统版本
        addTags("model", model); //手机型号
        // The same static version is sent both as this tag and, after send, as the "version" tag.
        addTags("appVersion", version);
        v1();
    }

    @Override
    public void sendFpsUplaod(String page, Float... values) {
        customTags.put("category", "fps");
        if (values != null) {
            List<Float> valuesList = new LinkedList<Float>();
            for (Float v : values) {
                valuesList.add(v);
            }
            addValues("value", valuesList); //fps
        }
        addTags("page", page);
        addTags("sysVersion", sysVersion); //系统版本
        addTags("model", model); //手机型号
        addTags("appVersion", version);
        v1();
    }

    @Override
    public void sendMemUplaod(String page, Float... values) {
        // Works the same way as the cpu and fps helpers, differing only in the category value.
        customTags.put("category", "mem");
        if (values != null) {
            List<Float> valuesList = new LinkedList<Float>();
            for (Float v : values) {
                valuesList.add(v);
            }
            addValues("value", valuesList);//内存
        }
        addTags("page", page);
        addTags("sysVersion", sysVersion); //系统版本
        addTags("model", model); //手机型号
        addTags("appVersion", version);
        v1();
    }
}
