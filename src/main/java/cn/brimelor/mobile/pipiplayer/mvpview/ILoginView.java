/*
 * Login screen contract used by LoginPresenter: input state, field errors, keyboard, the login
 * dialog and profile-fetch results.
 */
package cn.brimelor.mobile.pipiplayer.mvpview;

/**
 * mvp的view基类,所有的方法在这里定义,具体的操作由子类做不同的处理
 */

public interface ILoginView {

    /*在输入完成时*/
    void onInputComplete(boolean loginenable);

    /*在错误时做出相应*/
    void showPhoneError(String errorMessage);

    void showPasswordError(String errorMessage);

    void closeKeyboard();

    void showLoginDialog();

    void dismissLoginDialog(int code);

    void onGetUserInfoSuccess();

    void onGetUserInfoFail();

}
