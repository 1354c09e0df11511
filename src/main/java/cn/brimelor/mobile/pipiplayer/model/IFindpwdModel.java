/*
 * Defines input validation over a phone-or-email field and a password field, plus a code request.
 * The request reports per-field errors and start, success and failure callbacks.
 */
package cn.brimelor.mobile.pipiplayer.model;

import android.widget.EditText;

public interface IFindpwdModel {

    void checkInputValide(EditText phonenumEdit, EditText passwordEdit, OnInputListener listener);

    void getAuthCode(String phone, String password, boolean isLoginWithEmail, OnGetauthcodeListener listener);

    /**
     * 回调接口
     */
    interface OnInputListener {
        void onInputComplete(boolean enable);
    }
    interface OnGetauthcodeListener {
        void onPhoneError(String errorMsg);
        void onPasswordError(String errorMsg);
        void onGetAuthCode();
        void onGetAuthCodeSuccess();
        void onGetAuthCodeFail();
    }

}
