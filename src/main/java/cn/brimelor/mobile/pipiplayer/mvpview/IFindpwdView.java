/*
 * Screen contract for the first password-recovery step: submit enabling, field errors, a loading
 * dialog and verification-code outcomes.
 */
package cn.brimelor.mobile.pipiplayer.mvpview;

/**
 * mvp的view基类,所有的方法在这里定义,具体的操作由子类做不同的处理
 */

public interface IFindpwdView {

    /*在输入完成时*/
    void onInputComplete(boolean loginenable);

    /*点击获取验证码后*/
    void showLoadingDialog();

    void showPhoneError(String errorMessage);

    void showPasswordError(String errorMessage);

    void onGetAuthCodeSuccess();

    void onGetAuthCodeFail();



}
