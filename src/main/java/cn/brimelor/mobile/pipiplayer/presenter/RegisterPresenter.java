/*
 * Holds the view in a plain field from the constructor instead of extending BasePresenter, so the
 * view stays referenced for the presenter's lifetime. The null checks only catch a null passed in.
 * It relays input state from IRegisterModelImpl and runs the mobile check that requests a
 * verification code.
 */
package cn.brimelor.mobile.pipiplayer.presenter;

import android.widget.EditText;

import cn.brimelor.mobile.pipiplayer.beans.MobileInfoBean;
import cn.brimelor.mobile.pipiplayer.model.IRegisterModel;
import cn.brimelor.mobile.pipiplayer.model.IRegisterModelImpl;
import cn.brimelor.mobile.pipiplayer.mvpview.IRegisterView;

public class RegisterPresenter {

    private IRegisterView registerView;
    private IRegisterModel registerModel;

    public RegisterPresenter(IRegisterView registerView) {
        this.registerView = registerView;
        registerModel = new IRegisterModelImpl();
    }

    /**
     * Forwards the model's enable flag for the phone and password fields to the view.
     */
    public void checkInputValide(EditText phoneNumEditText, EditText passwordEditText) {
        if (registerModel != null) {
            registerModel.checkInputValide(phoneNumEditText, passwordEditText, new IRegisterModel.InputListener() {
                @Override
                public void onInputComplete(boolean enable) {
                    if (registerView != null) {
                        registerView.onInputComplete(enable);
                    }
                }
            });
        }
    }

    /**
     * Sends the whole MobileInfoBean to the model. The request-started callback shows the register
     * dialog, and field errors go to the view with the model's message.
     */
    public void checkMobile(MobileInfoBean mobileInfoBean) {
        if (registerModel != null) {
            if (registerView != null) {
                registerModel.checkMobile(mobileInfoBean, new IRegisterModel.OnCheckListener() {
                    @Override
                    public void onPhoneError(String message) {
                        if (registerView != null) {
                            registerView.showPhoneError(message);
                        }
                    }

                    @Override
                    public void onPasswordError(String message) {
                        if (registerView != null) {
                            registerView.showPasswordError(message);
                        }
                    }


                    @Override
                    public void onGetAuthCodeSuccess() {
                        // The dialog is dismissed before enterNextStep, so the next step opens
                        // with no dialog left showing.
                        if (registerView != null) {
                            registerView.dismissRegisterDialog();
                            registerView.enterNextStep();
                        }
                    }

                    @Override
                    public void onGetAuthCodeFail() {
                        // On failure the dialog closes and the screen stays on this step.
                        if (registerView != null) {
                            registerView.dismissRegisterDialog();
                        }
                    }
                    @Override
                    public void onGetAuthCode() {
                        if (registerView != null) {
                            registerView.showRegisterDialog();
                        }
                    }


                });
            }
        }
    }

}
