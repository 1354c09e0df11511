// Stand-in for the device fingerprint SDK's app-info provider (com.meituan.android.common.dfingerprint).
package com.meituan.android.common.dfingerprint;

public interface DFPInfoProvider {
    String getMagicNumber();

    String getPushToken();

    String getChannel();

    String getUUID();

    String source();

    String business();

    String dpid();

    String optional();
}
