/*
 * Pairs the screen callbacks with the presenter actions for this login flow, and the presenter
 * reports results back through View.
 */
package com.meituan.passport.mtui.login.chinamobile;

import com.meituan.passport.presenter.IPresenter;

public interface ChinaMobileLoginConstract {

    interface View {
        void showMessageView(int errorCode);

        void refreshSecurityPhoneView(String securityPhoneNum);

        void handleLoginFail();

        void showLoading();

        void hideLoading();

        /**
         * The ticket is later passed back to triggerRegister.
         */
        void showNeedRegisterView(int countryCode, String phoneNumber, String ticket);
    }

    interface Presenter extends IPresenter<View> {
        void triggerLogin();

        void triggerRegister(String ticket);

        void loadDatas();
    }
}
