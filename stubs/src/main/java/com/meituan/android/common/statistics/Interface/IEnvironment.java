// Stand-in for the in-house analytics SDK (no served package): the app's environment values reported with events.
package com.meituan.android.common.statistics.Interface;

public interface IEnvironment {
    String getCh();

    String getLat();

    String getLch();

    String getLng();

    String getPushId();

    String getUid();

    String getLoginType();

    String getUUID();

    String getImsi();

    String getCityId();
}
