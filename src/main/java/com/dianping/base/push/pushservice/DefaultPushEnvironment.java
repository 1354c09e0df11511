package com.dianping.base.push.pushservice;

/**
 * The environment used until the host app supplies its own in Push.init: no device identity, a release
 * build, and the system's notification icon.
 */
class DefaultPushEnvironment extends PushEnvironment {

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public String getDeviceId() {
        return "";
    }

    @Override
    public String getMac() {
        return "";
    }

    @Override
    public String getNotificationUrl() {
        return "";
    }

    @Override
    public int getNotificationIcon() {
        return android.R.drawable.stat_notify_chat;
    }

    @Override
    public String getNotificationTitle() {
        return "";
    }

    @Override
    public int getNotificationWhiteIcon() {
        return android.R.drawable.stat_notify_chat;
    }

    @Override
    public int getNotificationIconBgColor() {
        return 0;
    }

    @Override
    public int getNotificationSmallIcon() {
        return android.R.drawable.stat_notify_chat;
    }
}
