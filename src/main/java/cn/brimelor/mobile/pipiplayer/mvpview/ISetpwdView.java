/*
 * Final registration step: loading dialog, nickname error display and registration success.
 */
package cn.brimelor.mobile.pipiplayer.mvpview;

/**
 * mvp的view基类,所有的方法在这里定义,具体的操作由子类做不同的处理
 */

public interface ISetpwdView {

    /*注册中*/
    void showLoadingDialog();

    void showNicknameError(String errorMessage);

    /*注销注销Dialog*/
    void dismissLoadingDialog();

    void registerSuccess();

}
