/*
 * Contract for the first registration step: live validation of the phone and password fields, and
 * a one-off check that leads to the auth-code request.
 */
package cn.brimelor.mobile.pipiplayer.model;

import android.widget.EditText;

import cn.brimelor.mobile.pipiplayer.beans.MobileInfoBean;

public interface IRegisterModel {

    void checkInputValide(EditText userEdittext, EditText passwordEdittext, final InputListener listener);
    void checkMobile(MobileInfoBean readyregisterinfo,OnCheckListener listener);

    public interface InputListener{
        void onInputComplete(boolean valid);
    }

    /**
     * Errors arrive as ready-to-show message strings; onGetAuthCode is called before the request,
     * and success or failure may follow.
     */
    public interface OnCheckListener{
        void onPhoneError(String errorstring);
        void onPasswordError(String errorstring);

        void onGetAuthCode();
        void onGetAuthCodeFail();
        void onGetAuthCodeSuccess();
    }
}
