/*
 * Registration first step: input state, field errors, a progress dialog during the code request,
 * and advancing.
 */
package cn.brimelor.mobile.pipiplayer.mvpview;

/**
 * mvp的view基类,所有的方法在这里定义,具体的操作由子类做不同的处理
 */

public interface IRegisterView {

    /*在输入完成时*/
    void onInputComplete(boolean loginenable);

    void showRegisterDialog();
    void dismissRegisterDialog();

    void showPhoneError(String errorMessage);

    void showPasswordError(String errorMessage);

    void enterNextStep();
}
