/*
 * Contract for registering an account with a chosen password; the outcome comes back
 * asynchronously through OnRegisterListener's success or failure callbacks.
 */
package cn.brimelor.mobile.pipiplayer.model;

import cn.brimelor.mobile.pipiplayer.beans.UserInfoBean;

/**
 * 设置密码，用户注册
 */

public interface IMemberSetpwdModel {

    /**
     * 设置密码，注册账号
     *  @param userBean
     * @param listener
     */
    void register(UserInfoBean userBean, OnRegisterListener listener);

    interface OnRegisterListener {
        void onSuccess();

        void onFail(String msg);
    }
}
