/*
 * Drives the recovery code-entry screen. It relays input completeness from IFindpwdnextModelImpl,
 * re-requests a verification code and submits the new password. getAuthCode and setNewpassword
 * start only when a view is attached. Both report failures through the same showError.
 */
package cn.brimelor.mobile.pipiplayer.presenter;

import android.widget.EditText;

import cn.brimelor.mobile.pipiplayer.beans.MobileInfoBean;
import cn.brimelor.mobile.pipiplayer.model.IFindpwdnextModel;
import cn.brimelor.mobile.pipiplayer.model.IFindpwdnextModelImpl;
import cn.brimelor.mobile.pipiplayer.mvpview.IFindpwdnextstepView;

public class FindpwdnextPresenter extends BasePresenter<IFindpwdnextstepView> {

    private IFindpwdnextModel findpwdNextModel;

    public FindpwdnextPresenter() {
        findpwdNextModel = new IFindpwdnextModelImpl();
    }

    /**
     * Relays the model's enable flag for the code field to the view.
     */
    public void checkInputValide(EditText authcodeEditText) {
        if (findpwdNextModel != null) {
            findpwdNextModel.checkInputValide(authcodeEditText,new IFindpwdnextModel.OnInputListener(){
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
     * A successful request starts the view's resend countdown. A failure message is shown as the
     * model supplies it.
     */
    public void getAuthCode(final String phone) {
        if (getView() != null && findpwdNextModel != null) {
            findpwdNextModel.getAuthCode(phone, new IFindpwdnextModel.OnGetauthcodeListener() {
                @Override
                public void onSuccess() {
                    if (getView() != null) {
                        getView().startCountDown();
                    }
                }

                @Override
                public void onFail(String message) {
                    if (getView() != null) {
                        getView().showError(message);
                    }
                }
            });
        }
    }

    /**
     * The whole MobileInfoBean goes to the model. On success the view gets onRetsetpwdSuccess, and
     * on failure it gets the model's message.
     */
    public void setNewpassword(MobileInfoBean mobileInfoBean) {
        if (getView() != null && findpwdNextModel != null) {
            findpwdNextModel.setNewPassword(mobileInfoBean, new IFindpwdnextModel.OnSetnewpwdListener() {
                @Override
                public void onSuccess() {
                    if (getView() != null) {
                        getView().onRetsetpwdSuccess();
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    if (getView() != null) {
                        getView().showError(errorMsg);
                    }
                }
            });
        }
    }
}
