/*
 * Third-party login screen: login outcome callbacks, a login dialog and profile-fetch results.
 */
package cn.brimelor.mobile.pipiplayer.mvpview;

/**
 * mvp的view基类,所有的方法在这里定义,具体的操作由子类做不同的处理
 */

public interface IThirdLoginView {
    void onLoginSuccess();//三方登录成功
    void onLoginFail();//三方登录失败
    void onLoginCancel();//三方登录被拒绝

    void showLoginDialog();

    void onGetUserInfoSuccess();

    void onGetUserInfoFail();
}
