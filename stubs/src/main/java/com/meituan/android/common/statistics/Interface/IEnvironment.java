// Stand-in for the statistics SDK's environment interface (com.meituan.android.common.statistics):
// the values every event is stamped with.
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
