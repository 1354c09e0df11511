/*
 * Contract for mobile login: the login request, live validation of the mobile and password fields,
 * and a post-login routing lookup, each reporting through a listener.
 */
package cn.brimelor.mobile.pipiplayer.model;

import android.widget.EditText;

public interface IMobileLoginModel {

    void loginByMobile(String phone, String password, OnLoginListener listener);

    void checkInputValide(EditText etMobile, EditText etPwd, boolean isMobile, InputListener listener);

    void judgeJumpWhere(final OnGetuserInfoListener listener);
    interface InputListener {
        void onInputComplete(boolean inputComplete);
    }
}
