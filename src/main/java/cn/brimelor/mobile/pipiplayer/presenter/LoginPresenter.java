/*
 * Runs phone or email login. Live input checks are delegated to IMobileLoginModelImpl, and
 * checkInputOnClick gates the request at click time. The model's result code goes to the view's
 * dialog dismissal. judgeJumpWhere then fetches the user profile and, on success, broadcasts two
 * MovieInfoEvents before notifying the view. The flag e selects email rules when true and phone
 * rules when false.
 */
package cn.brimelor.mobile.pipiplayer.presenter;

import android.text.TextUtils;
import android.widget.EditText;

import cn.brimelor.mobile.pipiplayer.beans.MovieInfoEvent;
import cn.brimelor.mobile.pipiplayer.model.IMobileLoginModel;
import cn.brimelor.mobile.pipiplayer.model.IMobileLoginModelImpl;
import cn.brimelor.mobile.pipiplayer.model.OnGetuserInfoListener;
import cn.brimelor.mobile.pipiplayer.model.OnLoginListener;
import cn.brimelor.mobile.pipiplayer.mvpview.ILoginView;
import cn.brimelor.mobile.pipiplayer.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class LoginPresenter extends BasePresenter<ILoginView> {

    private IMobileLoginModel mobileLoginModel;

    public LoginPresenter() {
        mobileLoginModel = new IMobileLoginModelImpl();
    }

    /**
     * The model computes the enable flag from both fields and the e flag. This method only
     * forwards it.
     */
    public void checkInputValide(EditText phoneNumEditText, EditText passwordEditText,boolean e) {
        if (mobileLoginModel != null) {
            mobileLoginModel.checkInputValide(phoneNumEditText, passwordEditText, e, new IMobileLoginModel.InputListener() {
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
     * The keyboard closes and the dialog shows before the request starts. If no view is attached,
     * the request is still sent. The model's code goes unchanged to dismissLoginDialog.
     */
    public void startLoginByMobile(String phonenum, String password, boolean e) {
        if (mobileLoginModel != null && checkInputOnClick(phonenum, password, e)) {
            if (getView() != null) {
                getView().closeKeyboard();
                getView().showLoginDialog();
            }
            mobileLoginModel.loginByMobile(phonenum, password, new OnLoginListener() {
                @Override
                public void onLoginComplete(int code) {
                    if (getView() != null) {
                        getView().dismissLoginDialog(code);
                    }
                }
            });
        }
    }

    /**
     * 在点击登录的时候检测输入是否合法
     */
    private boolean checkInputOnClick(String phonenum, String password, boolean e) {
        // Both fields are always checked, so one tap can show a phone or email error and a
        // password error together.
        boolean isPhoneOrEmailLegal = false;
        if (e) {
            isPhoneOrEmailLegal = StringUtils.checkEmailValide(phonenum);
        } else {
            isPhoneOrEmailLegal = StringUtils.checkPhoneValide(phonenum);
        }
        boolean isPasswordLegal = false;
        // An empty password gets its own message and skips the length check. For example, "" gives
        // "密码不能为空" and returns false.
        if (!TextUtils.isEmpty(password)) {
            isPasswordLegal = StringUtils.checkPasswordLengthValide(password);
            if (!isPasswordLegal && getView() != null) {
                getView().showPasswordError("请输入一个6~20位的密码");
            }
        } else {
            if (getView() != null) {
                getView().showPasswordError("密码不能为空");
            }
        }

        if (!isPhoneOrEmailLegal) {
            // The error wording follows e, giving the email message when true and the phone
            // message otherwise.
            String error = e ? "请输入一个有效的邮箱号" : "请输入一个有效的手机号";
            getView().showPhoneError(error);
        }

        // The login may proceed only when both the account check and the password check pass.
        return isPhoneOrEmailLegal && isPasswordLegal;
    }


    /**
     * Needs a view attached at call time. On success it posts a code 0 event and then a code 5
     * event, each as a new object, before calling the view.
     */
    public void judgeJumpWhere() {
        if (mobileLoginModel != null && getView() != null) {
            mobileLoginModel.judgeJumpWhere(new OnGetuserInfoListener() {
                @Override
                public void onGetUserInfoSuccess() {
                    MovieInfoEvent movieInfoEvent = new MovieInfoEvent();
                    movieInfoEvent.setCode(0);
                    EventBus.getDefault().post(movieInfoEvent);

                    movieInfoEvent = new MovieInfoEvent();
                    movieInfoEvent.setCode(5);
                    EventBus.getDefault().post(movieInfoEvent);

                    if (getView() != null) {
                        getView().onGetUserInfoSuccess();
                    }
                }

                @Override
                public void onGetUserInfoFail() {
                    if (getView() != null) {
                        getView().onGetUserInfoFail();
                    }
                }
            });
        }
    }
}
