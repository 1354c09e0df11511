/*
 * Turns one reporter's recorded measurement into the JSON unit that the metrics library uploads.
 * The reporter passed in is kept by reference and read only when convertToJson runs, so its event
 * type, page name, value and params are taken at serialization time. Serialization first adds
 * device and app details found through the current Application, then adds the reporter's params,
 * and wraps the result as the single entry of a "metrics" array.
 */
package com.meituan.android.mrn.monitor.metrics;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import com.meituan.android.mrn.config.AppProvider;
import com.meituan.android.mrn.debug.Environments;
import com.meituan.hotel.android.compat.bean.CityData;
import com.meituan.hotel.android.compat.geo.CityControllerFactory;
import com.meituan.hotel.android.compat.geo.ICityControl;
import com.meituan.metrics.model.AbstractEvent;
import com.meituan.metrics.util.JSONUtils;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MRNBaseEvent extends AbstractEvent {
    private static final String TAG = MRNBaseEvent.class.getName();

    protected static final DecimalFormat df = new DecimalFormat("#.##");

    private MRNMetricsReporter metricsReporter;

    /**
     * A null reporter is rejected here, so once construction succeeds every accessor below has a
     * reporter to read.
     */
    public MRNBaseEvent(MRNMetricsReporter mrnMetricsInfo) {
        this.metricsReporter = mrnMetricsInfo;

        if (this.metricsReporter == null) {
            throw new RuntimeException("mrnMetricsInfo should not be null");
        }
    }

    @Override
    protected void convertToJson(JSONObject jsonObject) throws JSONException {
        JSONArray metricsInfoArray = new JSONArray();

        JSONObject obj = new JSONObject();
        obj.put("pageName", getPageName());

        // Device fields are added only when the reflective lookup yields a context; otherwise the
        // unit carries just the page name and the params.
        Context context = getApplicationContext();
        if (context != null) {
            // A JSONException here is printed and swallowed, so fields put before the failure stay
            // and the remaining ones are left out.
            try {
                obj.put("platform", "android");
                obj.put("system_version", Build.VERSION.RELEASE);
                obj.put("city_name", obtainCityName(context));
                obj.put("build_type", obtainAppBuildType(context));
                obj.put("mrn_version", "1.20.20");
                obj.put("env", Environments.APP_ONLINE ? "prod" : "dev");
                // 网络状况
                obj.put("network_type", AppProvider.instance().getNetworkStatus());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Params are written after the built-in fields, so a param named "platform" with value
        // "ios" replaces the "android" set above.
        if (metricsReporter != null && metricsReporter.params != null) {
            for (Map.Entry<String, Object> entry : metricsReporter.params.entrySet()) {
                obj.put(entry.getKey(), entry.getValue());
            }
        }

        /**
         * value所表示的含义与具体指标相关,在addToCache时已经确定
         */
        JSONObject unitObj = JSONUtils.buildLogUnit(getLocalEventType(), getMetricValue(), obj, ts);
        metricsInfoArray.put(unitObj);
        jsonObject.put("metrics", metricsInfoArray);
    }

    /**
     * 获取本地上传类型
     */
    @Override
    public String getLocalEventType() {
        return metricsReporter == null ? "" : metricsReporter.eventType;
    }

    /**
     * The upload type is fixed as "default" for every event, and the per-metric type travels
     * through getLocalEventType instead.
     */
    @Override
    public String getEventType() {
        return "default";
    }

    @Override
    public String getPageName() {
        return metricsReporter == null ? "" : metricsReporter.pageName;
    }

    @Override
    public double getMetricValue() {
        return metricsReporter == null ? 0d : metricsReporter.value;
    }

    /**
     * Reaches the running Application through ActivityThread.currentApplication by reflection; any
     * failure, including a null Application, is caught and yields null.
     */
    private Context getApplicationContext() {
        try {
            Application app = null;

            @SuppressLint("PrivateApi")
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentApplicationMethod = activityThread.getDeclaredMethod("currentApplication", new Class[0]);
            if (currentApplicationMethod != null) {
                app = (Application) currentApplicationMethod.invoke(null, new Object[0]);
            }
            return app.getApplicationContext();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks up the city for the current location ID, and falls back to "unknown" when there is no
     * controller, no matching city or an exception.
     */
    private String obtainCityName(Context context) {
        try {
            ICityControl cityControl = CityControllerFactory.getInstance(context);
            boolean flag = cityControl != null && cityControl.getCity(cityControl.getLocationCityID()) != null;
            if (flag) {
                CityData cityData = cityControl.getCity(cityControl.getLocationCityID());
                if (cityData != null) {
                    return cityData.name;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return "unknown";
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the app's flags: a set bit gives "debug" and a clear bit
     * gives "release".
     */
    private String obtainAppBuildType(Context context) {
        boolean isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (isDebug) {
            return "debug";
        } else {
            return "release";
        }
    }
}
