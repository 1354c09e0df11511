/*
 * Registration code-entry step: input state, resend countdown, loading dialog, code errors and
 * advancing to the next step.
 */
package cn.brimelor.mobile.pipiplayer.mvpview;

/**
 * mvp的view基类,所有的方法在这里定义,具体的操作由子类做不同的处理
 */

public interface IRegisternextView {

    /*在输入完成时*/
    void onInputComplete(boolean enable);

    /*是否可以继续重新获取验证码*/
    void startCountDownTimer();

    void enternextStep();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showAuthcodeError(String errorMessage);

}
