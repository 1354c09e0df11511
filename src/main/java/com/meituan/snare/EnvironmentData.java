package com.meituan.snare;

/**
 * The app's state at a crash: the page shown and the app version.
 */
public class EnvironmentData {
    private final String activityName;
    private final String appVersion;

    public EnvironmentData(String activityName, String appVersion) {
        this.activityName = activityName;
        this.appVersion = appVersion;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
