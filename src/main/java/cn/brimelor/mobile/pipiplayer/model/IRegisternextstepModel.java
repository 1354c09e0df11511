/*
 * Contract for the auth-code step of registration: live checking of the code field, requesting the
 * SMS code again, and verifying the entered code with the server.
 */
package cn.brimelor.mobile.pipiplayer.model;

import android.widget.EditText;

import cn.brimelor.mobile.pipiplayer.beans.MobileInfoBean;

public interface IRegisternextstepModel {
    void checkInputValide(EditText authCode, OnInputListener listener);

    void getAuthCode(MobileInfoBean readyregisterinfo,OnGetAuthcodeListener listener);

    void checkAuthCode(MobileInfoBean readyregisterinfo, OnCheckAuthcodeListener onCheckAuthcodeListener);


    interface OnInputListener {
        void onInputComplete(boolean valid);
    }

    /**
     * onFail carries a message that is ready to show.
     */
    interface OnCheckAuthcodeListener {
        void onCheckAuthcodeSuccess();

        void onFail(String message);
    }

    interface OnGetAuthcodeListener{
        void onFail(String errorinfo);
        void onGetAuthSuccess();
    }
}
