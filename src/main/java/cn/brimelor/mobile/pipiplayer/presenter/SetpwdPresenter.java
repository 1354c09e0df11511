/*
 * Completes registration from the password page: register passes the user bean to a model built in
 * the constructor and maps the model's success or failure callback onto the view.
 */
package cn.brimelor.mobile.pipiplayer.presenter;

import cn.brimelor.mobile.pipiplayer.beans.UserInfoBean;
import cn.brimelor.mobile.pipiplayer.model.IMemberSetpwdModel;
import cn.brimelor.mobile.pipiplayer.model.IMemberSetpwdModelImpl;
import cn.brimelor.mobile.pipiplayer.mvpview.ISetpwdView;

/**
 * @desc : 设置密码页面presenter
 */
public class SetpwdPresenter extends BasePresenter<ISetpwdView> {

    private IMemberSetpwdModel memberSetpwdModel;

    public SetpwdPresenter(){
        memberSetpwdModel = new IMemberSetpwdModelImpl();
    }

    /**
     * 完成注册
     */
    public void register(UserInfoBean bean){
        if(getView()!=null&&memberSetpwdModel!=null){
            // A view must be attached when this is called, and it is checked again in each
            // callback. Every failure reason, whatever its cause, is shown through the nickname
            // error display.
            memberSetpwdModel.register(bean, new IMemberSetpwdModel.OnRegisterListener() {
                @Override
                public void onSuccess() {
                    if(getView()!=null){
                        getView().registerSuccess();
                    }
                }

                @Override
                public void onFail(String reason) {
                    if(getView()!=null){
                        getView().showNicknameError(reason);
                    }
                }
            });
        }
    }


}
