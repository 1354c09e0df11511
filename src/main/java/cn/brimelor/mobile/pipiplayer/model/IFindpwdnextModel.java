/*
 * Defines a follow-up step: watching one phone field to enable submission, requesting a code for a
 * phone number, and submitting a new password from a MobileInfoBean. Both requests report success
 * or a failure message.
 */
package cn.brimelor.mobile.pipiplayer.model;

import android.widget.EditText;

import cn.brimelor.mobile.pipiplayer.beans.MobileInfoBean;

public interface IFindpwdnextModel {

    void checkInputValide(EditText phoneEdit, OnInputListener listener);

    void getAuthCode(String phone, OnGetauthcodeListener listener);

    void setNewPassword(MobileInfoBean mobileInfoBean, OnSetnewpwdListener listener);

    /**
     * 回调接口
     */
    interface OnInputListener {
        void onInputComplete(boolean enable);
    }
    interface OnGetauthcodeListener {
        void onFail(String errorMsg);
        void onSuccess();
    }
    interface OnSetnewpwdListener {
        void onSuccess();
        void onFail(String errorMsg);
    }

}
