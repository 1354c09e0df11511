/*
 * Stand-in for the union-id SDK's callback: receives the device's union id.
 */
package com.meituan.android.common.unionid;

public interface IUnionIdCallback {
    void onCall(String unionId);
}
