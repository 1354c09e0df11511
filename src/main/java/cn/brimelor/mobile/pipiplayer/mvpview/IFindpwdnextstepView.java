/*
 * Recovery code-entry screen: input enabling, resend countdown, reset success and error display.
 */
package cn.brimelor.mobile.pipiplayer.mvpview;

/**
 * mvp的view基类,所有的方法在这里定义,具体的操作由子类做不同的处理
 */

public interface IFindpwdnextstepView {

    /*在输入完成时*/
    void onInputComplete(boolean enable);

    /*是否可以继续重新获取验证码*/
    void startCountDown();

    void onRetsetpwdSuccess();
    void showError(String errorMsg);
}
