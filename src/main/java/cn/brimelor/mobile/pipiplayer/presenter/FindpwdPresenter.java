/*
 * Connects the first password-recovery screen to IFindpwdModelImpl. It hands the input fields and
 * form values to the model and forwards each model callback to the attached view. Each forward
 * re-reads getView(), because the view may be detached or collected before the model calls back.
 */
package cn.brimelor.mobile.pipiplayer.presenter;

import android.widget.EditText;

import cn.brimelor.mobile.pipiplayer.model.IFindpwdModel;
import cn.brimelor.mobile.pipiplayer.model.IFindpwdModelImpl;
import cn.brimelor.mobile.pipiplayer.mvpview.IFindpwdView;

public class FindpwdPresenter extends BasePresenter<IFindpwdView> {

    private IFindpwdModel findpwdModel;

    /**
     * Each presenter creates its own model, so the field is never null once construction is done.
     */
    public FindpwdPresenter() {
        findpwdModel = new IFindpwdModelImpl();
    }

    /**
     * The model decides whether input is complete. This method only relays its enable flag to the
     * view.
     */
    public void checkInputValide(EditText phoneNumEditText, EditText passwordEditText) {
        if (findpwdModel != null) {
            findpwdModel.checkInputValide(phoneNumEditText, passwordEditText, new IFindpwdModel.OnInputListener() {
                @Override
                public void onInputComplete(boolean enable) {
                    if (getView() != null) {
                        getView().onInputComplete(enable);
                    }
                }
            });
        }
    }

    /**
     * Does nothing if no view is attached at call time. The phone, password and isemail values
     * reach the model unchanged.
     */
    public void getAuthCode(final String phone, final String password,boolean isemail) {
        if (findpwdModel != null) {
            if (getView() != null) {
                findpwdModel.getAuthCode(phone,password,isemail, new IFindpwdModel.OnGetauthcodeListener() {
                    @Override
                    public void onGetAuthCodeSuccess() {
                        if (getView() != null) {
                            getView().onGetAuthCodeSuccess();
                        }
                    }

                    @Override
                    public void onGetAuthCodeFail() {
                        if (getView() != null) {
                            getView().onGetAuthCodeFail();
                        }
                    }

                    // The model's request-started signal is shown as the loading dialog.
                    @Override
                    public void onGetAuthCode() {
                        if (getView() != null) {
                            getView().showLoadingDialog();
                        }
                    }

                    @Override
                    public void onPhoneError(String message) {
                        if (getView() != null) {
                            getView().showPhoneError(message);
                        }
                    }

                    @Override
                    public void onPasswordError(String message) {
                        if (getView() != null) {
                            getView().showPasswordError(message);
                        }
                    }


                });
            }
        }
    }
}
