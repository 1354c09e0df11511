/*
 * Drives the SMS verification-code step of registration by forwarding input watching, code
 * requests and code checks to a model built in the constructor. It then turns the model's listener
 * callbacks into calls on the attached view. Each public method hands the model an anonymous
 * listener. The view is looked up again inside every callback, so a result that arrives when no
 * view is attached is dropped.
 */
package cn.brimelor.mobile.pipiplayer.presenter;

import android.widget.EditText;

import cn.brimelor.mobile.pipiplayer.beans.MobileInfoBean;
import cn.brimelor.mobile.pipiplayer.model.IRegisternextstepModel;
import cn.brimelor.mobile.pipiplayer.model.IRegisternextstepModelImpl;
import cn.brimelor.mobile.pipiplayer.mvpview.IRegisternextView;

/**
 * @desc : 注册短信验证码页面presesnter
 */
public class RegisternextPresenter extends BasePresenter<IRegisternextView>  {

    /**
     * Set once in the constructor; each public method checks it before use.
     */
    private IRegisternextstepModel registernextstepModel;

    public RegisternextPresenter(){
        registernextstepModel = new IRegisternextstepModelImpl();
    }

    /**
     * 输入框事件监听
     */
    public void checkInputValide(EditText mAuthcodeEdt){
        if(registernextstepModel != null){
            // Unlike the other two methods, this does not need a view up front. The model gets the
            // edit text and reports completeness through the listener, and that result is
            // forwarded only if a view is attached at that moment.
            registernextstepModel.checkInputValide(mAuthcodeEdt, new IRegisternextstepModel.OnInputListener() {
                @Override
                public void onInputComplete(boolean isComplete) {
                    if(getView()!=null){
                        getView().onInputComplete(isComplete);
                    }
                }
            });
        }
    }

    /**
     * 点击获取验证码点击事件
     */
    public void getAuthcode(MobileInfoBean bean){
        if(registernextstepModel != null && getView() != null){
            // The loading dialog is shown before the request goes out; on failure it is dismissed
            // before the error reason is shown.
            getView().showLoadingDialog();
            registernextstepModel.getAuthCode(bean, new IRegisternextstepModel.OnGetAuthcodeListener() {
                @Override
                public void onGetAuthSuccess() {
                    if(getView()!=null){
                        getView().startCountDownTimer();
                    }
                }

                @Override
                public void onFail(String reason) {
                    if(getView()!=null){
                        getView().dismissLoadingDialog();
                        getView().showAuthcodeError(reason);
                    }
                }
            });
        }
    }

    /**
     * 点击确定按钮点击事件
     */
    public void checkAuthcode(MobileInfoBean bean){
        if(registernextstepModel!=null&&getView()!=null){
            // No loading dialog is shown here. Success moves the view to the next step, and
            // failure uses the same error display as a failed code request.
            registernextstepModel.checkAuthCode(bean,new IRegisternextstepModel.OnCheckAuthcodeListener() {
                @Override
                public void onCheckAuthcodeSuccess() {
                    if (getView() != null) {
                        getView().enternextStep();
                    }
                }

                @Override
                public void onFail(String reason) {
                    if(getView()!=null){
                        getView().showAuthcodeError(reason);
                    }
                }
            });
        }
    }

}
