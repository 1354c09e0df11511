/*
 * Reports the outcome of a user-profile fetch: success or failure.
 */
package cn.brimelor.mobile.pipiplayer.model;

/**
 * 获取用户信息listener
 */
public interface OnGetuserInfoListener {
    void onGetUserInfoSuccess();
    void onGetUserInfoFail();
}
