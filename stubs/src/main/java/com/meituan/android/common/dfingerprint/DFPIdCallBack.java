// Stand-in for the device fingerprint SDK's result callback (com.meituan.android.common.dfingerprint).
package com.meituan.android.common.dfingerprint;

public interface DFPIdCallBack {
    void onSuccess(String dfpId, long expireTime, String info);

    void onFailed(int errCode, String detail);
}
