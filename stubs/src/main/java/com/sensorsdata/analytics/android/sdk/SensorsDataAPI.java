// Stand-in for the SensorsData analytics SDK (not served by the registry): a plain stand-in that keeps
// the login id, the super properties and the tracked events in memory and uploads nothing.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SensorsDataAPI {
    private static SensorsDataAPI sInstance = new SensorsDataAPI(null);

    private final SAConfigOptions options;
    private final Set<Class<?>> ignoredActivities = new HashSet<>();
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private JSONObject superProperties = new JSONObject();
    private String loginId;

    private SensorsDataAPI(SAConfigOptions options) {
        this.options = options;
    }

    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
        sInstance = new SensorsDataAPI(options);
    }

    public static SensorsDataAPI sharedInstance() {
        return sInstance;
    }

    public void ignoreAutoTrackActivities(List<Class<?>> activities) {
        ignoredActivities.addAll(activities);
    }

    public void trackFragmentAppViewScreen() {
    }

    public void trackChannelEvent(String channel) {
        events.add("$AppInstall:" + channel);
    }

    public void login(String id) {
        loginId = id;
    }

    public void logout() {
        loginId = null;
    }

    public String getLoginId() {
        return loginId;
    }

    public void registerSuperProperties(JSONObject properties) {
        superProperties = properties;
    }

    public void track(String eventName, JSONObject properties) {
        events.add(eventName);
    }

    public void trackViewScreen(JSONObject properties) {
        events.add("$AppViewScreen:" + properties.optString("$screen_name"));
    }

    public void trackViewAppClick(View view, JSONObject properties) {
        events.add("$AppClick");
    }
}
