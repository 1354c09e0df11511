/*
 * Static facade over SensorsDataAPI. Each public static method forwards to the one SaClientImpl
 * held in a static field, which turns plain maps into JSONObjects and calls the SDK. init starts
 * the SDK with startWithConfigOptions; the other calls go through SensorsDataAPI.sharedInstance().
 * Null or empty inputs are mostly dropped before reaching the SDK, and JSON errors are printed
 * rather than thrown.
 */
package com.drarevel.android.analyse;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SaClient {

    private static class SaClientImpl extends SaClient {

        @Override
        protected void initOnMainThread(Context appContext, String saUrl, boolean logEnable) {
            // saUrl becomes the server URL of the options. Logging, React Native auto tracking and
            // crash tracking are switched on before the SDK starts.
            SAConfigOptions options = new SAConfigOptions(saUrl);
            // 自动采集事件类型的组合标志
            options.setAutoTrackEventType(15)
                    .enableLog(logEnable)
                    .enableReactNativeAutoTrack(true)
                    .enableTrackAppCrash();
            SensorsDataAPI.startWithConfigOptions(appContext, options);
        }

        @Override
        protected void initAsync(String userId, String channel, List<Class<?>> exceptActivity) {
            // Logs in the user when an id is given, excludes the listed activities from auto
            // tracking, turns on fragment screen tracking, and records a channel event only for a
            // non-empty channel.
            bindUserId(userId);
            if(exceptActivity!= null&&!exceptActivity.isEmpty()) {
                SensorsDataAPI.sharedInstance().ignoreAutoTrackActivities(exceptActivity);
            }
            SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();
            if(!TextUtils.isEmpty(channel)) {
                SensorsDataAPI.sharedInstance().trackChannelEvent(channel);
            }
        }

        @Override
        protected void bindUserId(String userId) {
            // An empty id makes no login call.
            if(TextUtils.isEmpty(userId)) {
                return ;
            }
            SensorsDataAPI.sharedInstance().login(userId);
        }

        @Override
        protected void unBindUserId() {
            SensorsDataAPI.sharedInstance().logout();
        }


        @Override
        protected void addPublicProperties(Map<String, String> properties) {
            // All pairs are registered as super properties in a single JSONObject; a null or empty
            // map makes no call.
            if(properties==null||properties.isEmpty()) {
                return ;
            }
            try {
                JSONObject publicJsonObj = new JSONObject();
                appendData(publicJsonObj,properties);
                SensorsDataAPI.sharedInstance().registerSuperProperties(publicJsonObj);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void trackCustomEvent(String eventName, SaEventData eventData) {
            if(TextUtils.isEmpty(eventName)) {
                return ;
            }
            // Example: value {a=1} with extraData X sends {"a":"1","extra":X}. Null eventData
            // tracks the event without properties.
            if(eventData==null) {
                SensorsDataAPI.sharedInstance().track(eventName,null);
            }else {
                JSONObject properties = new JSONObject();
                appendData(properties,eventData.value);
                // 额外数据放到extra字段里
                if(eventData.extraData!=null) {
                    try {
                        properties.put("extra",eventData.extraData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                SensorsDataAPI.sharedInstance().track(eventName,properties);
            }
        }

        @Override
        protected void trackPv(JSONObject pvData) {
            if(pvData==null) {
                return;
            }
            // isNull is true both when $screen_name is absent and when it holds JSON null, and
            // either case skips the page view.
            if(pvData.isNull("$screen_name") ) {
                return ;
            }
            try{
                SensorsDataAPI.sharedInstance().trackViewScreen(pvData);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void trackViewClick(View v, JSONObject properties) {
            // Without properties the click is not tracked.
            if(properties==null) {
                return;
            }
            try {
                SensorsDataAPI.sharedInstance().trackViewAppClick(v, properties);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void appendData(JSONObject publicJsonObj, Map<String, String> properties) {
            if(properties==null||properties.isEmpty()) {
                return;
            }
            // A JSONException ends the loop and leaves the entries already put in the object.
            try {
                Set<Map.Entry<String, String>> entrySet = properties.entrySet();
                for(Map.Entry<String,String> entry : entrySet ) {
                    publicJsonObj.put(entry.getKey(),entry.getValue());
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The single implementation that every static method uses, created when the class is
     * initialised.
     */
    private static SaClient client = new SaClientImpl();

    public static void init(Context appContext, String saUrl, boolean logEnable){
        client.initOnMainThread(appContext, saUrl, logEnable);
    }

    /**
     * 客户端只关注里面使用
     * @param userId  用户Id
     * @param channel 渠道编号
     * @param exceptActivity 无效Activity跟踪列表
     */
    public static void asyncInit(String userId,String channel,List<Class<?>> exceptActivity) {
        client.initAsync(userId,channel,exceptActivity);
    }

    public static void bindUid(String userId){
        client.bindUserId(userId);
    }

    public static void unBindUid(){
        client.unBindUserId();
    }


    public static void reportCustomEvent(String e,SaEventData d){
        client.trackCustomEvent(e,d);
    }

    public static void appendProperties(Map<String, String> properties){
        client.addPublicProperties(properties);
    }

    /**
     * Wraps one pair in a map so it takes the same path as appendProperties.
     */
    public static void appendProperty(String key, String value){
        Map<String, String> properties = new HashMap<>(1);
        properties.put(key,value);
        client.addPublicProperties(properties);
    }


    protected abstract void initOnMainThread(Context appContext, String saUrl, boolean logEnable);
    protected abstract void initAsync(String userId,String channel,List<Class<?>> exceptActivity);
    protected abstract void bindUserId(String userId);
    protected abstract void unBindUserId();
    protected abstract void addPublicProperties(Map<String, String> properties);
    protected abstract void trackCustomEvent(String eventName,SaEventData d);
    protected abstract void trackPv(JSONObject pvData);
    protected abstract void trackViewClick(View v,JSONObject properties);
}
